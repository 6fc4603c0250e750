/*
 * Shows one category's or one section's news, fetched by a POST request and rebuilt with
 * advertisement rows mixed in. onCreate picks the request from the "newsType" extra and wires
 * pull-to-refresh to repeat it. _loadAPI sends the body from getParams, and its handler parses the
 * JSON and fills the news list. addNews or addNewsSection then wraps each item, and
 * setArrayWithAds inserts ad rows before a new NewsWithAdvtAdapter is set. counter, finalNewsList
 * and the static AppConstants.arrayCount and sectionNewsJsonDatas are shared between these steps
 * and overwritten by every response.
 */
package com.soltelor;

import AppConstants.AppConstants;

import adapter.NewsWithAdvtAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.yalantis.phoenix.PullToRefreshView;

import data.CategoryNewsJsonData;
import data.FinalNewsWithAdvtData;
import data.JsonParserData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

/**
 * Shows a category's or section's news with entries from AppConstants.advertisement inserted
 * between them. Pull-to-refresh reloads the list.
 */
public class CategoryNewsActivity extends AppCompatActivity {

    /**
     * Category items from the latest getCategoryNews response; the list is replaced, not appended,
     * on each response.
     */
    ArrayList<CategoryNewsJsonData> categoriesDatas;
    String categoryTypeId;
    String sectionTypeId;
    Context context;
    public MainActivity activity;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ArrayList<FinalNewsWithAdvtData> finalNewsList;
    /**
     * Ad slots filled so far in setArrayWithAds. It is reset to zero before each rebuild, so
     * inside the loop it always equals i + 1.
     */
    int counter = 0;
    /**
     * Slot index where the current round of repeated ads began; subtracting it from the slot index
     * picks the ad to reuse.
     */
    private int advtDataDifference;
    /**
     * News count plus ad count from the last rebuild, divided by AppConstants.AD_POS to get the
     * number of ad slots to try.
     */
    private int totalArrayCount;
    private int arrayCount;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Set by the first pull-to-refresh and never cleared, so every later response takes the branch
     * that sets a fresh adapter without storing it.
     */
    boolean refreshed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_news_layout);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Requires intent extras holding "newsType"; a missing value throws on equals below. Any
        // value other than "sectionTypeId" loads category news, and both ids are read though only
        // one is sent.
        categoryTypeId = getIntent().getExtras().getString("categoryTypeId");
        sectionTypeId = getIntent().getExtras().getString("sectionTypeId");
        if (getIntent().getExtras().getString("newsType").equals("sectionTypeId")) {
            // The request goes out before recyclerView is looked up below, so the response handler
            // relies on recyclerView being assigned by the time it runs.
            _loadAPI("getSectionNews", "getSectionNews");
        } else {
            _loadAPI("getCategoryNews", "getCategoryNews");
        }

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 3000 ms after the pull, and the spinner stops at that moment,
                // before the new data arrives.
                mPullToRefreshView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshView.setRefreshing(false);
                                refreshed = true;
                                // A refresh reloads what the screen was opened for.
                                if (getIntent().getExtras().getString("newsType").equals("sectionTypeId")) {
                                    _loadAPI("getSectionNews", "getSectionNews");
                                } else {
                                    _loadAPI("getCategoryNews", "getCategoryNews");
                                }
                            }
                        }, 3000);
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Builds the POST body for an action. With categoryTypeId "7", getCategoryNews yields
     * {"action":"getCategoryNews","id":"7"}. getSectionNews sends sectionTypeId under
     * "section_id", and any other action returns null.
     */
    public JSONObject getParams(String action) {
        JSONObject object = null;
        switch (action) {
            case "getCategoryNews":
                try {
                    object = new JSONObject();
                    object.put("action", action);
                    object.put("id", categoryTypeId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getSectionNews":
                try {
                    object = new JSONObject();
                    object.put("action", action);
                    object.put("section_id", sectionTypeId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return object;
    }

    /**
     * Requests the category or section news and shows them mixed with advertisements.
     */
    public void _loadAPI(final String action, String url) {
        // The action name doubles as the url argument passed to VolleyRequest.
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
            public void onResponseJsonObj(JSONObject object) {
                // Gson maps the whole response to JsonParserData; each branch below reads only the
                // field that matches its action.
                JsonParserData dataJSON = new Gson().fromJson(object.toString(), JsonParserData.class);

                if (dataJSON != null) {
                    switch (action) {
                        case "getCategoryNews":
                            // Reset before every rebuild so that setArrayWithAds counts its first
                            // slot as one.
                            counter = 0;
                            Log.d("MAINACTIVITY ", "LOCAL news == " + object.toString());
                            categoriesDatas = new ArrayList<CategoryNewsJsonData>();
                            try {
                                Log.d("MAINACTIVITY ", "LocalNewsFragment status == " + object.toString());
                                // A missing "status" key throws JSONException, which skips the
                                // rebuild and leaves the current adapter in place. A "fail" status
                                // still rebuilds, starting from zero news items.
                                if (!object.getString("status").equals("fail")) {
                                    categoriesDatas.addAll(dataJSON.categoryNews);
                                }
                                addNews();
                                // After a refresh the new adapter is set directly, so the adapter
                                // field still points to the earlier one.
                                if (refreshed) {
                                    recyclerView.setAdapter(new NewsWithAdvtAdapter(context, finalNewsList));
                                    recyclerView.invalidate();
                                } else {
                                    adapter = new NewsWithAdvtAdapter(context, finalNewsList);
                                    recyclerView.setAdapter(adapter);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "getSectionNews":
                            counter = 0;
                            Log.d("SECTION_TYPE_KEY ", "SECTION_TYPE_KEY == " + object.toString());
                            // Section news lives in the shared AppConstants list, which is
                            // replaced on every response.
                            AppConstants.sectionNewsJsonDatas = new ArrayList<>();
                            try {
                                Log.d("MAINACTIVITY ", "LocalNewsFragment status == " + object.toString());
                                // Same status handling as the category branch, feeding the shared
                                // section list instead.
                                if (!object.getString("status").equals("fail")) {
                                    AppConstants.sectionNewsJsonDatas.addAll(dataJSON.section_data);
                                }
                                addNewsSection();
                                if (refreshed) {
                                    recyclerView.setAdapter(new NewsWithAdvtAdapter(context, finalNewsList));
                                    recyclerView.invalidate();
                                } else {
                                    adapter = new NewsWithAdvtAdapter(context, finalNewsList);
                                    recyclerView.setAdapter(adapter);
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
     * Wraps each category item as a non-ad row in response order, then sets
     * AppConstants.arrayCount before setArrayWithAds inserts ads. With 10 news, 3 ads and an
     * AD_POS of 4, arrayCount is 13 / 4 = 3 by integer division.
     */
    private void addNews() {
        finalNewsList = new ArrayList<FinalNewsWithAdvtData>();
        CommonUtils.showLogMesage("jdoe", "size of recent news = " + categoriesDatas.size());
        CommonUtils.showLogMesage("jdoe", "size of adds = " + AppConstants.advertisement.size());
        totalArrayCount = categoriesDatas.size() + AppConstants.advertisement.size();
        for (int i = 0; i < categoriesDatas.size(); i++) {
            FinalNewsWithAdvtData advtData = new FinalNewsWithAdvtData();
            advtData.setCategoryNewsJsonData(categoriesDatas.get(i));
            advtData.setAdvertisment(false);
            finalNewsList.add(advtData);
        }
        // Stored in the shared static, which setArrayWithAds reads as its upper bound on slots.
        AppConstants.arrayCount = totalArrayCount / AppConstants.AD_POS;
        CommonUtils.showLogMesage("jdoe", "value of array count = " + AppConstants.arrayCount);
        setArrayWithAds();
        CommonUtils.showLogMesage("jdoe", " value of new array = " + finalNewsList.toString());
        CommonUtils.showLogMesage("jdoe", " new array size = " + finalNewsList.size());
    }


    /**
     * Same wrapping as addNews, but over the shared section list, setting each row's section data
     * instead of its category data.
     */
    private void addNewsSection() {
        finalNewsList = new ArrayList<FinalNewsWithAdvtData>();
        CommonUtils.showLogMesage("jdoe", "size of recent news = " + AppConstants.sectionNewsJsonDatas.size());
        CommonUtils.showLogMesage("jdoe", "size of adds = " + AppConstants.advertisement.size());
        totalArrayCount = AppConstants.sectionNewsJsonDatas.size() + AppConstants.advertisement.size();
        for (int i = 0; i < AppConstants.sectionNewsJsonDatas.size(); i++) {
            FinalNewsWithAdvtData advtData = new FinalNewsWithAdvtData();
            advtData.setSectionNewsJsonData(AppConstants.sectionNewsJsonDatas.get(i));
            advtData.setAdvertisment(false);
            finalNewsList.add(advtData);
        }
        AppConstants.arrayCount = totalArrayCount / AppConstants.AD_POS;
        CommonUtils.showLogMesage("jdoe", "value of array count = " + AppConstants.arrayCount);
        setArrayWithAds();
        CommonUtils.showLogMesage("jdoe", " value of new array = " + finalNewsList.toString());
        CommonUtils.showLogMesage("jdoe", " new array size = " + finalNewsList.size());
    }


    /**
     * Inserts ad rows at index 4 * (i + 1). Each insert shifts the later rows, so the first ad
     * follows 4 news and each later ad follows 3. With 10 news and 3 ads, ads land at indexes 4, 8
     * and 12. The slots end where an index would pass the list's end, and there are none without
     * ads.
     */
    public void setArrayWithAds() {
        // Stops after arrayCount slots, when there are no ads, or when the next slot index would
        // exceed the current size. An index equal to the size appends the ad as the last row.
        for (int i = 0; i < AppConstants.arrayCount && !AppConstants.advertisement.isEmpty() && AppConstants.AD_POS * (i + 1) <= finalNewsList.size(); i++) {
            counter++;
            FinalNewsWithAdvtData addData = new FinalNewsWithAdvtData();
            addData.setAdvertisment(true);
            // Because counter equals i + 1, this branch uses ads in order while they last, and the
            // branch below repeats them once they are used up.
            if (counter <= AppConstants.advertisement.size()) {
                CommonUtils.showLogMesage("jdoe", "value of counter in if = " + counter);
                addData.setAdvertisementJsonData(AppConstants.advertisement.get(i));
                finalNewsList.add((AppConstants.AD_POS * (i + 1)), addData);
            } else if (counter > AppConstants.advertisement.size() && counter <= AppConstants.arrayCount) {
                CommonUtils.showLogMesage("jdoe", "value of counter in start loop  = " + counter);
                CommonUtils.showLogMesage("jdoe", "value of i in start loop = " + i);
                CommonUtils.showLogMesage("jdoe", "value of differnece = " + advtDataDifference);
                // With 2 ads and 5 slots, i 0 and 1 take ads 0 and 1 above. At i 2, 2 % 2 == 0
                // sets the difference to 2 and picks ad 0, and i 3 picks ad 3 - 2 = 1. At i 4 the
                // difference becomes 4 and ad 0 is picked again.
                if (i % AppConstants.advertisement.size() == 0) {
                    advtDataDifference = i;
                    addData.setAdvertisementJsonData(AppConstants.advertisement.get(i - advtDataDifference));
                    CommonUtils.showLogMesage("jdoe", "differce value = " + advtDataDifference);
                } else {
                    CommonUtils.showLogMesage("jdoe", "differce value in else modulus = " + advtDataDifference);
                    // advtDataDifference was already set in this round, because the first repeat
                    // index equals the ad count and so always divides evenly.
                    addData.setAdvertisementJsonData(AppConstants.advertisement.get(i - advtDataDifference));
                }
                finalNewsList.add((AppConstants.AD_POS * (i + 1)), addData);
            } else if (counter > AppConstants.arrayCount) {
                CommonUtils.showLogMesage("jdoe", "else  = " + counter);
                break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        } else if (id == android.R.id.home) {
            // The toolbar's home button takes the same path as the system back button, closing
            // this screen.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
