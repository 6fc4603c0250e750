/*
 * Builds the list of phone contacts to invite or follow. load() creates a one-count latch and
 * starts an AsyncTask whose onPreExecute posts the userList request. The response listener stores
 * the returned users in AppConstants.userListJsonDatas and opens the latch. Meanwhile
 * doInBackground waits on that latch, then reads the device contacts and tags each one against
 * those users in getAllContacts. onPostExecute hands AppConstants.contactListDatas to a
 * FriendsContactListAdapter on the RecyclerView found in onCreateView. Both lists live in
 * AppConstants, so a filled contact list outlives this fragment and is shown again without any
 * request.
 */
package fragments;

import AppConstants.AppConstants;

import adapter.FriendsContactListAdapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soltelor.MainActivity;
import com.soltelor.R;

import data.ContactListData;
import data.JsonParserData;
import data.UserListMergeGetterSetter;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

/**
 * Lists phone contacts and marks each as "Follow" when its first number matches a user returned by
 * the userList request, otherwise as "Invite". The result is cached in
 * AppConstants.contactListDatas.
 */
public class InviteFriendsFragment extends Fragment {

    private ArrayList<Integer> removedItems;
    /**
     * Static, so each onCreateView replaces it, and code reading it through the class gets the
     * listener of the most recently created view.
     */
    public static View.OnClickListener myOnClickListener;
    /**
     * Set to the host activity in onAttach and again in onActivityCreated; used for preferences,
     * the content resolver, the request and the adapters.
     */
    Context context;
    public MainActivity activity;

    ArrayList<UserListMergeGetterSetter> userListMergePhoneDatas;
    RecyclerView rvContacts;
    ArrayList<ContactListData> contactVOList;
    /**
     * Reused by getAllContacts as the entry under construction; a new object is assigned for each
     * contact before it is filled and added.
     */
    ContactListData contactVO;
    /** Opened by the answer (or failure) of the userList request that load() sends. */
    CountDownLatch userListLoaded;

    /**
     * Runs after onCreateView, so rvContacts is already found when the cached branch sets its
     * adapter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // A cached contact list is reused as is; only an empty list triggers a new contacts read and
        // userList request.
        if (AppConstants.contactListDatas.isEmpty()) {
            load();
        } else {
            FriendsContactListAdapter friendsAdapter = new FriendsContactListAdapter(AppConstants.contactListDatas, context);
            rvContacts.setLayoutManager(new LinearLayoutManager(context));
            rvContacts.setAdapter(friendsAdapter);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // Stores the host activity rather than the context passed in, and hands that same activity
        // to super.
        this.context = getActivity();
        super.onAttach((Context) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to
        // container itself.
        final View v = inflater.inflate(R.layout.friends_contact_layout, container, false);
        // Built with the context stored in onAttach, which runs before this method.
        myOnClickListener = new MyOnClickListener(context);
        rvContacts = v.findViewById(R.id.rvContacts);
        // Fixed size tells the RecyclerView that adapter changes don't alter its own size, so it
        // can skip a full relayout.
        rvContacts.setHasFixedSize(true);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Returns true for every item below, so any selection counts as handled whatever its id.
        if (item.getItemId() == R.id.add_item) {
            if (removedItems.size() == 0) {
                Toast.makeText(context, "Nothing to add", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    private class MyOnClickListener implements View.OnClickListener {
        private final Context context;

        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    /**
     * Builds the POST body: userList carries the action plus the user_id saved in preferences, and
     * any other action sends only its name. If a put throws, the trace is printed and the object
     * built so far is returned.
     */
    public JSONObject getParams(String action) {
        JSONObject nObj_OnPage_appLoad = null;
        if (action.equals("userList")) {
            try {
                nObj_OnPage_appLoad = new JSONObject();
                nObj_OnPage_appLoad.put("action", "userList");
                nObj_OnPage_appLoad.put("user_id", CommonUtils.getStringPreferences(context, "user_id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                nObj_OnPage_appLoad = new JSONObject();
                nObj_OnPage_appLoad.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return nObj_OnPage_appLoad;
    }

    /**
     * Posts getParams(action) to url; action is final because the listener switches on it. Only
     * onError and the userList branch count down userListLoaded, so load() must create the latch
     * before this runs, and these two calls are what release its waiting worker.
     */
    public void _loadAPI(final String action, String url) {

        VolleyRequest.POST_METHOD_JSON_OBJECT(context, url, getParams(action),
                new VolleyResponseListener() {

                    @Override
                    public void onError(String message) {
                        System.out.println("Error" + message);
                        // Opens the latch on failure too, so the worker goes on and matches
                        // contacts against whatever userListJsonDatas already holds.
                        userListLoaded.countDown();
                    }

                    @Override
                    public void onResponse(Object resObj) {

                        System.out.println("SUCCESS" + resObj);
                    }

                    @Override
                    public void onResponseJsonObj(JSONObject response) {

                        Gson gson = new Gson();
                        // Gson maps the whole response onto JsonParserData; only its users list is
                        // read below.
                        JsonParserData jsonParserData = gson.fromJson(response.toString(), JsonParserData.class);
                        CommonUtils.showLogMesage("MainActivity", "" + response.toString());
                        if (jsonParserData != null) {

                            switch (action) {
                                case "userList":
                                    // The list is replaced before the status check, so a status
                                    // other than success, or a missing status key, leaves an empty
                                    // user list and getAllContacts then tags no contact.
                                    AppConstants.userListJsonDatas = new ArrayList<>();
                                    try {
                                        String status = response.getString("status");
                                        if (status.equals("success")) {
                                            AppConstants.userListJsonDatas.addAll(jsonParserData.users);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Outside the try, so the latch opens even when reading status
                                    // throws.
                                    userListLoaded.countDown();
                                    break;
                            }
                        }
                    }
                });

    }

    /*This method is used to get the contact list, with number*/
    private void getAllContacts() {
        // Cleared first so a reload doesn't append to an earlier run; this makes the size check
        // below always pass.
        if (!(AppConstants.contactListDatas.size() == 0)) {
            AppConstants.contactListDatas.clear();
        }

        String phoneNumber = null;

        ContentResolver contentResolver = context.getContentResolver();
        // All columns of every contact, ordered by display name ascending, which is the order the
        // adapter shows.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (AppConstants.contactListDatas.size() == 0) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Contacts whose HAS_PHONE_NUMBER is 0 are skipped and never added to the
                    // list.
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        contactVO = new ContactListData();
                        contactVO.setContactName(name);

                        // Phone rows for this contact only, with its id bound as the selection
                        // argument.
                        Cursor phoneCursor = contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);

                        // only the first number of each contact is matched against the user list
                        if (phoneCursor.moveToNext()) {
                            phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            // Only spaces are removed; PhoneNumberUtils.compare below does a loose
                            // comparison of the two numbers.
                            phoneNumber = phoneNumber.replace(" ", "");

                            // Each miss rewrites the entry as Invite and a match stops the loop,
                            // so it ends as Follow with that user's id only if some user matches,
                            // otherwise Invite with an empty id. With users A, B, C and a match on
                            // B: Invite after A, then Follow with B's id, and C is never checked.
                            // With no users the loop doesn't run and the entry keeps only its
                            // name.
                            for (int i = 0; i < AppConstants.userListJsonDatas.size(); i++) {

                                System.out.println("Follow id: " + AppConstants.userListJsonDatas.get(i).id);

                                if (PhoneNumberUtils.compare(phoneNumber, AppConstants.userListJsonDatas.get(i).mobile_no)) {
                                    System.out.println("Follow id: if " + AppConstants.userListJsonDatas.get(i).id);

                                    System.out.println("Name: Yess " + phoneNumber + "Name " + name);
                                    contactVO.setExists("Follow");
                                    contactVO.setInvite(false);
                                    contactVO.setId(AppConstants.userListJsonDatas.get(i).id);
                                    contactVO.setContactNumber(phoneNumber);

                                    break;
                                } else {
                                    contactVO.setExists("Invite");
                                    contactVO.setInvite(true);
                                    contactVO.setId("");
                                    contactVO.setContactNumber(phoneNumber);
                                    System.out.println("Follow id: else" + AppConstants.userListJsonDatas.get(i).id);


                                    System.out.println("Name: Sorry " + phoneNumber + "Name  " + name);


                                }
                            }

                        }
                        // Closed for every contact, since a new phone cursor is opened per
                        // contact.
                        phoneCursor.close();


                        // Added whether or not a phone row was found or a user matched.
                        AppConstants.contactListDatas.add(contactVO);

                    }
                }
            }
        }
        cursor.close();

    }

    /**
     * Called from onActivityCreated when no contacts are cached; onPostExecute sets the adapter on
     * rvContacts, so the view must exist by then.
     */
    private void load() {
        // onPreExecute runs on the UI thread and only starts the request. doInBackground waits for
        // its answer, then matches the contacts against userListJsonDatas.
        userListLoaded = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                _loadAPI("userList", "userList");

            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Blocks this worker thread until the userList listener counts down; on
                    // interrupt the trace is printed and the contacts are read anyway.
                    userListLoaded.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs off the UI thread, so the contacts queries don't block the screen; it fills
                // the shared AppConstants.contactListDatas that onPostExecute shows.
                getAllContacts();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // If the shared list is null, the whole load, request included, runs again;
                // otherwise the list is shown.
                if (AppConstants.contactListDatas == null) {
                    load();
                } else {
                    FriendsContactListAdapter friendsAdapter = new FriendsContactListAdapter(AppConstants.contactListDatas, context);
                    rvContacts.setLayoutManager(new LinearLayoutManager(context));
                    rvContacts.setAdapter(friendsAdapter);
                }
            }
        }.execute((Void[]) null);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
