/*
 * Shows friends' posts in a RecyclerView. onAttach reads the stored user_id and, when it is not
 * empty, posts a friendsPost request. Gson maps the JSON reply into JsonParserData, and its
 * friendsPost list is shown through a new FriendsNewsAdapter set on recyclerView, which
 * onCreateView assigns. A pull to refresh waits three seconds, sets refreshed and fetches again.
 * From then on, each successful reply also runs refresh(), which builds finalNewsList by inserting
 * AppConstants.advertisement rows every AD_POS places.
 */
package fragments;

import AppConstants.AppConstants;

import adapter.FriendsNewsAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.soltelor.MainActivity;
import com.soltelor.R;
import com.yalantis.phoenix.PullToRefreshView;

import data.FinalNewsWithAdvtData;
import data.FriendsPostNewsJsonData;
import data.JsonParserData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class FriendsPostFragment extends Fragment {
    Context context;
    private RecyclerView recyclerView;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Post rows with ad rows inserted among them; only setItems() builds this list, and refresh()
     * checks it.
     */
    private ArrayList<FinalNewsWithAdvtData> finalNewsList;
    private String userId;
    /**
     * arrayCount is the ad slot limit set by setItems(). advtDataDifference is the start index of
     * the current pass over the ads; it is kept across calls, but setArrayWithAds resets it before
     * reading it.
     */
    private int advtDataDifference, arrayCount;
    public MainActivity activity;
    /**
     * Set by the first pull to refresh and not cleared anywhere in this class, so every later
     * successful reply also runs refresh().
     */
    boolean refreshed=false;
    /**
     * Counts ad slots within one call to setArrayWithAds, which starts it at 0.
     */
    int counter=0;
    /**
     * Posts from the latest reply, null until the first reply arrives; each friendsPost reply
     * replaces it with a new list.
     */
    public ArrayList<FriendsPostNewsJsonData> friendsPostNewsJsonDatas;

    /**
     * Re-reads context and user_id once the activity exists, without fetching again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        userId = CommonUtils.getStringPreferences(context, "user_id");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.showLogMesage("FriendsPostFragenet","onCreate");
        context=getActivity();
    }

    @Override
    public void onAttach(Context context) {
        CommonUtils.showLogMesage("FriendsPostFragenet","onAttach");
        this.context=getActivity();
        userId = CommonUtils.getStringPreferences(this.context, "user_id");
        // The request is sent at attach time, and an empty stored id means no request is made.
        if(!userId .equals("")) {
            postJson();
        }

        super.onAttach(this.context);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friends_contact_layout, container,false);
        CommonUtils.showLogMesage("FriendsPostFragenet","onCreateView");

        recyclerView = (RecyclerView) view.findViewById(R.id.rvContacts);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        // A pull waits 3000 ms, then stops the spinner and fetches again; the reply, not this
        // callback, updates the list.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the fetch so that the reply handler runs refresh().
                        refreshed=true;
                        mPullToRefreshView.setRefreshing(false);
                        postJson();
                    }
                }, 3000L);
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.rvContacts);
        // Tells RecyclerView that content changes will not alter its own size, so it can skip
        // relayout on item changes.
        recyclerView.setHasFixedSize(true);


 return view;
    }
    @Override
    public void onStart() {
        CommonUtils.showLogMesage("FriendsPostFragenet","onStart");
        // Binds whatever list is held now, which is null before the first reply; the reply handler
        // later sets its own adapter.
        FriendsNewsAdapter friendsNewsAdapter = new FriendsNewsAdapter(context,friendsPostNewsJsonDatas);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(friendsNewsAdapter);
        super.onStart();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each menu selection is reported as handled.
        super.onOptionsItemSelected(item);
        return true;

    }

    /**
     * Builds finalNewsList with one row per friends post and then inserts ad rows. It does nothing
     * while the friends list is null.
     */
    private void setItems() {

        int newsCount=0,advertismentCount=0;//Total elements count of Both Data News and Advt

        if(friendsPostNewsJsonDatas!=null) {
            newsCount = friendsPostNewsJsonDatas.size();
            advertismentCount = AppConstants.advertisement.size();
            int newTotalCount = newsCount + advertismentCount;
            finalNewsList = new ArrayList<>();
            // Post rows carry only the false flag; no post data is copied into them.
            for(int i = 0; i < friendsPostNewsJsonDatas.size(); i++){
                FinalNewsWithAdvtData newsData = new FinalNewsWithAdvtData();
                newsData.setAdvertisment(false);
                finalNewsList.add(newsData);
            }
            // The ad slot limit uses integer division of the combined count. With AD_POS 4, 10
            // posts and 3 ads give 13 / 4 = 3 slots. An AD_POS of 0 would throw
            // ArithmeticException.
            arrayCount = newTotalCount / AppConstants.AD_POS;
            setArrayWithAds();
        }
    }
    /**
     * Inserts ad rows at list positions 4, 8, 12, ... ((i+1)*4). Each insert shifts the later
     * items by one. The slots end where a position would pass the list's end, and there are none
     * without ads.
     */
    public void setArrayWithAds(){
        counter = 0;
        // Stops at the slot limit, on an empty ad list, or when the next slot position passes the
        // list's end, and the size check sees each earlier insert. Trace with AD_POS 4, 10 posts
        // and 3 ads: ads 0, 1 and 2 go in at 4, 8 and 12. The last one is appended, since the list
        // has just grown to 12.
        for(int i = 0; i < arrayCount && !AppConstants.advertisement.isEmpty() && (i+1)*AppConstants.AD_POS <= finalNewsList.size(); i++){
            counter++;
            // counter now equals i + 1, since it starts at 0 and rises once per pass.
            FinalNewsWithAdvtData newsData = new FinalNewsWithAdvtData();
            newsData.setAdvertisment(true);
            // Ads are used in order while counter is within the ad list.
            if(counter <= AppConstants.advertisement.size()){
                CommonUtils.showLogMesage("anil","value of counter in if = "+ counter);

                // Because i is counter - 1 and counter is at most the ad count, i is a valid ad
                // index here.
                newsData.setAdvertisementJsonData(AppConstants.advertisement.get(i));
                finalNewsList.add(((i+1)*AppConstants.AD_POS), newsData);
            }else if(counter > AppConstants.advertisement.size() && counter <= arrayCount){
                //advertisement set loop more hoonge agar array counter puri na ho jaye tab thalk set karne ke liye loop chalta rhega
                CommonUtils.showLogMesage("anil","value of counter in start loop  = "+ counter);
                CommonUtils.showLogMesage("anil","value of i in start loop = "+ i);
                CommonUtils.showLogMesage("anil","value of differnece = "+ advtDataDifference);

                // This check prevents a modulo by zero; the loop already ends when there are no
                // ads.
                if(AppConstants.advertisement.size()>0) {
                    // Cycles through the ads again once they run out. The first index here is i
                    // equal to the ad count, which is a multiple, so advtDataDifference is reset
                    // before the else path reads it. With AD_POS 4, 18 posts and 2 ads there are 5
                    // slots: i = 2 picks ad 0, i = 3 picks ad 1, and i = 4 resets the start to 4
                    // and picks ad 0.
                    if (i % AppConstants.advertisement.size() == 0) {
                        advtDataDifference = i;
                        newsData.setAdvertisementJsonData(AppConstants.advertisement.get(i - advtDataDifference));
                        CommonUtils.showLogMesage("anil","differce value = "+ advtDataDifference);
                    } else {
                        CommonUtils.showLogMesage("anil","differce value in else modulus = "+ advtDataDifference);
                        newsData.setAdvertisementJsonData(AppConstants.advertisement.get(i - advtDataDifference));
                    }
                }
                finalNewsList.add(((i+1)*AppConstants.AD_POS), newsData);
            }else if(counter  > arrayCount){
                //loop break hoga yha
                CommonUtils.showLogMesage("anil","else  = "+ counter);
                break;
            }
        }
    }

    // this is used to get friends' posts from server
    public void postJson() {
        // Action and url are both friendsPost; the action picks the params and the response case.
        _loadAPI("friendsPost", "friendsPost");
    }

    /* This method use to get params as JsonObject */

    public JSONObject getParams(String action) {
        // Only friendsPost builds params; any other action gets null.
        JSONObject params = null;
        if (action.equals("friendsPost")) {
            try {
                params = new JSONObject();
                params.put("action", "friendsPost");

                params.put("user_id",userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /* This method provides access to all api methods*/

    public void _loadAPI(final String action, String url) {
        // getParams runs now, so the request sends the userId held at call time. onError and
        // onResponse only print, and the list changes only in onResponseJsonObj.
        VolleyRequest.POST_METHOD_JSON_OBJECT(context, url, getParams(action), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);

            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);

            }

            @Override
            public void onResponseJsonObj(JSONObject response) {
                // Gson maps the reply by field name into JsonParserData; status is then read from
                // the raw JSON, not from the parsed object.
                JsonParserData parserInfo = new Gson().fromJson(response.toString(), JsonParserData.class);
                CommonUtils.showLogMesage("Friends Post Fragments", ""+response.toString());

                if (parserInfo != null) {
                    switch (action) {

                        case "friendsPost":
                            // The old list is replaced before the status check, so on fail or a
                            // missing status this list stays empty. The adapter on screen keeps
                            // the previous list.
                            friendsPostNewsJsonDatas = new ArrayList<>();
                            try {
                                // org.json's getString throws JSONException when status is absent;
                                // the catch below only prints it.
                                String status=response.getString("status");
                                if(!status.equals("fail")){
                                    friendsPostNewsJsonDatas.addAll(parserInfo.friendsPost);
                                    // Each successful reply swaps in a new adapter and layout
                                    // manager instead of updating the old adapter.
                                    FriendsNewsAdapter friendsNewsAdapter = new FriendsNewsAdapter(context,friendsPostNewsJsonDatas);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                    recyclerView.setAdapter(friendsNewsAdapter);
                                    if (refreshed) {
                                        refresh();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;

                    }
                }
            }
        });
    }
    /**
     * Rebuilds finalNewsList and, once it exists, sets a fresh adapter over the friends list;
     * finalNewsList itself is not passed to the adapter.
     */
    private void refresh(){
        setItems();
        if(finalNewsList!=null){
            FriendsNewsAdapter adapter = new FriendsNewsAdapter(context,friendsPostNewsJsonDatas);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
        }
    }
    @Override
    public void onResume() {

        super.onResume();
    }

}
