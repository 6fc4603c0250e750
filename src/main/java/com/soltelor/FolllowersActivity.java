/*
 * Shows the signed-in user's followers or followed accounts in one list, chosen by the "newsType"
 * intent extra. onCreate reads the stored user id and the extra, titles the toolbar and sets up
 * the RecyclerView. It then calls _loadAPI to post a getUser request built by getParams. When the
 * JSON reply arrives, the same extra decides whether the "following" or the "follower" array
 * becomes model objects for a new adapter. The extra and the user id are kept in fields because
 * the response callback runs later and reads them again.
 */
package com.soltelor;

import adapter.FollowersRecyclerAdapter;
import adapter.FollowingRecyclerAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.gson.Gson;

import data.FollowersJsonData;
import data.FollowingJsonData;
import data.JsonParserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class FolllowersActivity extends AppCompatActivity {
    private RecyclerView.Adapter adapter;
    private RecyclerView rvContacts;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * value holds the "newsType" extra and userId the "user_id" preference. Both are set in
     * onCreate before the request goes out and are read again while the reply is parsed.
     */
    String value,userId;
    /**
     * Both lists are replaced with empty ones on every JSON reply, so a repeated request rebuilds
     * the list instead of appending to it.
     */
    private ArrayList<FollowersJsonData> followersJsonDatas;
    private ArrayList<FollowingJsonData> followingJsonDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folllowers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userId = CommonUtils.getStringPreferences(this, "user_id");
        // getExtras() is used without a check, so the activity must be started with extras holding
        // "newsType". Exactly "Followers" selects the followers title; any other value selects the
        // following title.
        value = getIntent().getExtras().getString("newsType");
        if (value.equals("Followers")) {
            getSupportActionBar().setTitle(R.string.followers);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            getSupportActionBar().setTitle(R.string.following);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        rvContacts = (RecyclerView) findViewById(R.id.rvContacts);
        rvContacts.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvContacts.setLayoutManager(layoutManager);
        rvContacts.setItemAnimator(new DefaultItemAnimator());
// load the follower / following list
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadAPI("getUser", "getUser");
            }
        });
    }

    /**
     * Builds the request body for an action. "getUser" sends the action plus the stored user id.
     * Any other action gets a body holding only {"action": action}.
     */
    public JSONObject getParams(String action) {
        switch (action) {
            case "getUser":
                JSONObject jObjectInput = null;
                try {
                    jObjectInput = new JSONObject();
                    jObjectInput.put("action", "getUser");
                    jObjectInput.put("user_id", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jObjectInput;
            default:
                JSONObject jObjectDefault = null;
                try {
                    jObjectDefault = new JSONObject();
                    jObjectDefault.put("action", action);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jObjectDefault;
        }
    }

    /**
     * action chooses both the request body and the branch taken in onResponseJsonObj. url is
     * passed to VolleyRequest as the request name. onError and onResponse only print, so a failed
     * request leaves the list empty.
     */
    public void _loadAPI(final String action, String url) {

        VolleyRequest.POST_METHOD_JSON_OBJECT(FolllowersActivity.this, url, getParams(action), new VolleyResponseListener() {
            @Override
            public void onError(String message) {

                System.out.println("Error" + message);
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }

            @Override
            public void onResponseJsonObj(JSONObject resJsonObject) {

                CommonUtils.showLogMesage("MainActivity", "" + resJsonObject.toString());
                Gson gson = new Gson();
                // The Gson model is used here only as a null check. The lists are read straight
                // from resJsonObject below.
                JsonParserData jsonData = gson.fromJson(resJsonObject.toString(), JsonParserData.class);
                followersJsonDatas = new ArrayList<>();
                followingJsonDatas = new ArrayList<>();
                if (jsonData != null) {
                    switch (action) {
                        case "getUser":
                            try {
                                JSONArray jsonArray;

                                // A reply whose status is "fail" leaves the adapter untouched. A
                                // missing "status" key throws into the catch below.
                                if (!resJsonObject.getString("status").equals("fail")) {
                                    // Here only the exact value "Following" reads the "following"
                                    // array; any other extra reads "follower".
                                    if (value.equals("Following")) {
                                        jsonArray = resJsonObject.getJSONArray("following");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            FollowingJsonData followingJsonData = new FollowingJsonData();

                                            // Each array element is itself an array, and its first
                                            // object holds the id, mobile_no and username of one
                                            // user.
                                            JSONObject user = jsonArray.getJSONArray(i).getJSONObject(0);
                                            followingJsonData.setId(user.getString("id"));
                                            followingJsonData.setMobile_no(user.getString("mobile_no"));
                                            followingJsonData.setUsername(user.getString("username"));
                                            followingJsonDatas.add(followingJsonData);
                                        }
                                        // A fresh adapter is attached on every successful reply,
                                        // so the RecyclerView always shows the lists built by this
                                        // call.
                                        FollowingRecyclerAdapter followingAdapter = new FollowingRecyclerAdapter(FolllowersActivity.this, followingJsonDatas);
                                        rvContacts.setAdapter(followingAdapter);
                                    } else {
                                        jsonArray = resJsonObject.getJSONArray("follower");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            FollowersJsonData followersJsonData = new FollowersJsonData();

                                            JSONObject user = jsonArray.getJSONArray(i).getJSONObject(0);
                                            followersJsonData.setId(user.getString("id"));
                                            followersJsonData.setMobile_no(user.getString("mobile_no"));
                                            followersJsonData.setUsername(user.getString("username"));
                                            followersJsonDatas.add(followersJsonData);
                                        }

                                        FollowersRecyclerAdapter adapter = new FollowersRecyclerAdapter(FolllowersActivity.this, followersJsonDatas);
                                        rvContacts.setAdapter(adapter);
                                    }


                                }
                            } catch (JSONException e) {
                                // A JSONException on any element, such as a missing "username",
                                // stops the loop before setAdapter, so none of the parsed users
                                // are shown.
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

//noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }
        else if (id == android.R.id.home){

            // The toolbar's up arrow behaves like the back key, which closes this screen.
            onBackPressed();
            return true;
        }

return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }
}
