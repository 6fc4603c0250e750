/*
 * Shows local news mixed with advertisements taken from shared lists in AppConstants. setItems
 * wraps each local news item in a FinalNewsWithAdvtData, then setArrayWithAds inserts ad entries
 * at multiples of AD_POS, and the result backs a NewsWithAdvtAdapter. A pull to refresh waits
 * three seconds, then postJson asks either for the saved city's news or for all local news. The
 * response handler overwrites the matching AppConstants list and calls refresh, which rebuilds the
 * mixed list and sets a new adapter. The all-news answer also triggers a getAdvertisement request,
 * whose answer redraws the list once more with the new ads.
 */
package fragments;

import AppConstants.AppConstants;

import adapter.NewsWithAdvtAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soltelor.MainActivity;
import com.soltelor.R;
import com.yalantis.phoenix.PullToRefreshView;

import data.FinalNewsWithAdvtData;
import data.JsonParserData;
import data.LocalNewsJsonData;
import data.RecentDataValues;
import data.RecentNewsData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

/**
 * Local news list with an advertisement entry inserted after every few news items. The data comes
 * from the lists cached in AppConstants.
 */
public class LocalNewsFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<RecentNewsData> data;
    private ArrayList<Integer> removedItems;
    public View.OnClickListener myOnClickListener;
    Context context;
    public MainActivity activity;
    private PullToRefreshView mPullToRefreshView;
    ArrayList<LocalNewsJsonData> categoriesDatas;
    /**
     * Read from preferences once in onActivityCreated; postJson tests it and getParams sends it as
     * city_id.
     */
    private String cityId;
    /**
     * Rebuilt from scratch by every setItems call, so ad entries from earlier calls never pile up.
     */
    private ArrayList<FinalNewsWithAdvtData> finalNewsList;
    private FragmentActivity myContext;

    /**
     * arrayCount is the most ad slots setArrayWithAds may fill, (news + ads) / AD_POS;
     * advtDataDifference keeps the last loop index that was a multiple of the ad count, so the
     * index minus it cycles through the ads.
     */
    private int arrayCount, totalArrayCount, advtDataDifference;

    /**
     * Number of slots setArrayWithAds has handled so far; reset at its start and in onResume.
     */
    int counter=0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Read once here, so a later change to City_id isn't seen until onActivityCreated runs
        // again.
        cityId = CommonUtils.getStringPreferences(context, "City_id");


        // Builds the list from whatever AppConstants holds now; no request is sent here, so new
        // data arrives only after a pull to refresh.
        setItems();

        adapter = new NewsWithAdvtAdapter(context, finalNewsList);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Inserts arrayCount ad entries at indices 4, 8, 12 and so on, and each insert shifts later
     * items. With 20 news and 2 ads, arrayCount is 22 / 4 = 5 and the ads are 0, 1, 0, 1, 0.
     * List.add requires each index to be no larger than the current size, so the slots end where
     * an index would pass it, and there are none without ads.
     */
    public void setArrayWithAds() {
        counter = 0;
        for (int i = 0; i < arrayCount && !AppConstants.advertisement.isEmpty() && (i + 1) * AppConstants.AD_POS <= finalNewsList.size(); i++) {
            counter=counter+1;
            FinalNewsWithAdvtData finalNewsWithAdvtData = new FinalNewsWithAdvtData();
            finalNewsWithAdvtData.setAdvertisment(true);

            // While counter is within the ad list, ads are used in order.
            if (counter <= AppConstants.advertisement.size()) {
                CommonUtils.showLogMesage("anil","value of counter in if = "+counter);
                finalNewsWithAdvtData.setAdvertisementJsonData(AppConstants.advertisement.get(i));

                // Inserting at (i + 1) * AD_POS moves every later entry one place on, so after the
                // first ad each ad has AD_POS - 1 news entries before it.
                finalNewsList.add((i + 1) * AppConstants.AD_POS, finalNewsWithAdvtData);
            } else if (counter > AppConstants.advertisement.size() && counter <= arrayCount) {
                CommonUtils.showLogMesage("anil","value of counter in start loop  = "+counter);
                CommonUtils.showLogMesage("anil","value of i in start loop = "+i);

                CommonUtils.showLogMesage("anil","value of differnece = "+advtDataDifference);

                if (AppConstants.advertisement.size()>0) {
                    if (i % AppConstants.advertisement.size() == 0) {
                        advtDataDifference=i;
                        finalNewsWithAdvtData.setAdvertisementJsonData(AppConstants.advertisement.get(i-i));
                        CommonUtils.showLogMesage("anil","differce value = "+advtDataDifference);

                    } else {
                        CommonUtils.showLogMesage("anil","differce value in else modulus = "+advtDataDifference);
                        finalNewsWithAdvtData.setAdvertisementJsonData(AppConstants.advertisement.get(i-advtDataDifference));
                    }

                }

                finalNewsList.add((i + 1) * AppConstants.AD_POS, finalNewsWithAdvtData);
            } else if(counter > arrayCount){
                CommonUtils.showLogMesage("anil","else  = "+counter);

                break;
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // The activity is kept in a field.
        myContext=getActivity();
        // Passes the activity, not the context given as a parameter, to super.
        super.onAttach((Context) getActivity());
    }

    private void setItems() {
        // Ads count toward the total, so more ads allow more slots, though the index check in
        // setArrayWithAds still caps them by the list length.
        totalArrayCount = AppConstants.localNewsJsonDatas.size() + AppConstants.advertisement.size();

        finalNewsList = new ArrayList<>();
        for (int i = 0; i < AppConstants.localNewsJsonDatas.size(); i++) {
            FinalNewsWithAdvtData finalNewsWithAdvtData = new FinalNewsWithAdvtData();
            finalNewsWithAdvtData.setLocalNewsJsonData(AppConstants.localNewsJsonDatas.get(i));
            finalNewsWithAdvtData.setAdvertisment(false);
            finalNewsList.add(finalNewsWithAdvtData);
        }

        // Integer division rounds down, so a total below AD_POS gives no ad slots.
        arrayCount = totalArrayCount / AppConstants.AD_POS;
        setArrayWithAds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.recent_news_layout, container, false);

        mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden when the three-second delay ends, just before the request
                // is sent; the list changes only when the answer arrives.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        postJson();
                    }
                }, 3000);

            }
        });

        recyclerView = v.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Returns true for every item, so any selection counts as handled.
        if (item.getItemId() == R.id.add_item) {
            if (removedItems.size() != 0) {
                addRemovedItemToList();
            } else {
                Toast.makeText(context, "Nothing to add", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    private void addRemovedItemToList() {
        // Rebuilds the item named by the first removed index from the four RecentDataValues arrays
        // and puts it at position 3, which needs data to hold at least three items. The adapter is
        // told of an insert at that same position, then the index is dropped so the next call
        // takes the following one.
        data.add(3, new RecentNewsData(RecentDataValues.nameArray[removedItems.get(0)], RecentDataValues.versionArray[removedItems.get(0)],
                RecentDataValues.id_[removedItems.get(0)], RecentDataValues.drawableArray[removedItems.get(0)]));
        adapter.notifyItemInserted(3);
        removedItems.remove(0);
    }

    /**
     * City news is requested only when both the city id and the saved cityName are non-empty;
     * otherwise all local news is requested. Only the all-news answer chains the ad request.
     */
    public void postJson() {
        if (!cityId.equals("") && !CommonUtils.getStringPreferences(context, "cityName").equals("")) {
            _loadAPI("citynews", "getLocalNewsByLocation");
        } else {
            _loadAPI("getlocalNews", "getlocalNews");
        }
    }

    /**
     * citynews carries the city_id read at startup; any other action, such as getlocalNews or
     * getAdvertisement, sends only its name.
     */
    public JSONObject getParams(String action) {
        JSONObject nObj_OnPage_appLoad = null;
        if (action.equals("citynews")) {
            try {
                nObj_OnPage_appLoad = new JSONObject();
                nObj_OnPage_appLoad.put("action", "citynews");
                nObj_OnPage_appLoad.put("city_id", cityId);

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
     * Each news case replaces its shared list with a fresh one before reading status. A fail
     * status leaves that list empty and still redraws. A missing status key throws JSONException,
     * which skips refresh and, for getlocalNews, also skips the ad request.
     */
    public void _loadAPI(final String action, String url) {

        VolleyRequest.POST_METHOD_JSON_OBJECT(context, url, getParams(action),
                new VolleyResponseListener() {

                    @Override
                    public void onError(String message) {
                        // Failures are only printed; nothing redraws and the shared lists keep
                        // their content.
                        System.out.println("Error" + message);
                    }

                    @Override
                    public void onResponse(Object resObj) {

                        System.out.println("SUCCESS" + resObj);
                    }

                    @Override
                    public void onResponseJsonObj(JSONObject response) {

                        Gson gson = new Gson();
                        JsonParserData jsonParserData = gson.fromJson(response.toString(), JsonParserData.class);
                        CommonUtils.showLogMesage("MainActivity", "" + response.toString());
                        if (jsonParserData != null) {

                            switch (action) {
                                case "getlocalNews":
                                    AppConstants.localNewsJsonDatas = new ArrayList<>();
                                    try {
                                        String status = response.getString("status");
                                        if (status.equals("fail")) {

                                        } else {
                                            AppConstants.localNewsJsonDatas.addAll(jsonParserData.localnews);
                                        }
                                        refresh();
                                        // Chained request. Its case below stores the ads and
                                        // redraws the list with them.
                                        _loadAPI("getAdvertisement", "getAdvertisement");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                // postJson never sends this action; the case fills
                                // recentNewsJsonDatas, which setItems doesn't read.
                                case "getRecentNews":
                                    AppConstants.recentNewsJsonDatas = new ArrayList<>();
                                    try {
                                        String status = response.getString("status");
                                        if (status.equals("fail")) {

                                        } else {
                                            AppConstants.recentNewsJsonDatas.addAll(jsonParserData.recentnews);
                                        }
                                        refresh();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                // Same as the all-news case but without the chained ad request, so
                                // the ads from the last load are reused.
                                case "citynews":
                                    AppConstants.localNewsJsonDatas = new ArrayList<>();
                                    try {
                                        String status = response.getString("status");
                                        if (status.equals("fail")) {

                                        } else {
                                            AppConstants.localNewsJsonDatas.addAll(jsonParserData.localnews);
                                        }
                                        refresh();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "getAdvertisement":
                                    // A response without an advertisement field keeps the previous
                                    // ads instead of clearing them.
                                    if (jsonParserData.advertisement != null) {
                                        AppConstants.advertisement = jsonParserData.advertisement;
                                    }
                                    refresh();
                                    break;
                            }
                        }
                    }
                });

    }

    /**
     * Rebuilds finalNewsList from the current AppConstants lists and sets a new adapter rather
     * than notifying the old one; the adapter field keeps the first adapter.
     */
    private void refresh() {
        setItems();
        recyclerView.setAdapter(new NewsWithAdvtAdapter(context, finalNewsList));
        recyclerView.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the slot count here too, although setArrayWithAds also resets it at its start.
        counter=0;
    }
}
