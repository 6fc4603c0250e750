/*
 * Builds a scrolling news screen whose rows are recent news items with advertisement rows spliced
 * in at a spacing set by AppConstants.AD_POS. onCreateView sets up the RecyclerView and the
 * pull-to-refresh control, and onActivityCreated then merges whatever news and ads AppConstants
 * already holds and attaches an adapter. A pull to refresh waits three seconds and posts a
 * getRecentNews request. Its handler replaces AppConstants.recentNewsJsonDatas and calls refresh,
 * which rebuilds the merged list and a new adapter. Nothing in this fragment assigns
 * AppConstants.advertisement.
 */
package fragments;

import AppConstants.AppConstants;

import adapter.NewsWithAdvtAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soltelor.MainActivity;
import com.soltelor.MyProfileActivity;
import com.soltelor.R;
import com.yalantis.phoenix.PullToRefreshView;

import data.FinalNewsWithAdvtData;
import data.JsonParserData;
import data.RecentNewsData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

/**
 * Shows recent news with advertisements mixed into the list. The news and ad lists are read from
 * static fields in AppConstants, which are shared with other screens.
 */
public class RecentNewsFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private static ArrayList<RecentNewsData> data;
    private RecyclerView.Adapter adapter;
    public static View.OnClickListener myOnClickListener;
    public MainActivity activity;
    Context context;
private PullToRefreshView mPullToRefreshView;
    /**
     * Number of news items plus ads at the last setItems call; it is used only to derive
     * AppConstants.arrayCount.
     */
    int totalArrayCount;
    /**
     * Last loop index in the ad-cycling branch that was a multiple of the ad count, so i minus it
     * equals i modulo that count.
     */
    private int advtDataDifference;
    /**
     * Row list given to the adapter. setItems swaps in a new list rather than clearing this one,
     * so an adapter built earlier keeps the old rows.
     */
    ArrayList<FinalNewsWithAdvtData> finalNewsList = new ArrayList<>();
    /**
     * Counts ad slots within one call to setArrayWithAds, which starts it at 0.
     */
    int counter=0;
    public RecentNewsFragment() {
    }

    /**
     * Runs after onCreateView, so recyclerView already exists. The rows come from whatever
     * AppConstants holds at this point, before this fragment has sent any request.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getActivity();
        setItems();
        adapter = new NewsWithAdvtAdapter(context, finalNewsList);
        recyclerView.setAdapter(adapter);
    }

    private void setItems() {
        finalNewsList = new ArrayList<>();
        CommonUtils.showLogMesage("anil", "size of recent news = " + AppConstants.recentNewsJsonDatas.size());
        CommonUtils.showLogMesage("anil", "size of adds = " + AppConstants.advertisement.size());
        totalArrayCount = AppConstants.recentNewsJsonDatas.size() + AppConstants.advertisement.size();

        for (int i = 0; i < AppConstants.recentNewsJsonDatas.size(); i++) {

            FinalNewsWithAdvtData finalNewsWithAdvtData = new FinalNewsWithAdvtData();
            finalNewsWithAdvtData.setRecentNewsJsonData(AppConstants.recentNewsJsonDatas.get(i));
            finalNewsWithAdvtData.setAdvertisment(false);
            finalNewsList.add(finalNewsWithAdvtData);

        }
        // Upper bound on ad slots, kept in a shared static that setArrayWithAds reads, so setItems
        // must run first. For example, 10 news items and 3 ads with AD_POS 4 give 13 / 4 = 3 in
        // integer division.
        AppConstants.arrayCount = totalArrayCount / AppConstants.AD_POS;
        CommonUtils.showLogMesage("anil", "value of array count = " + AppConstants.arrayCount);
        setArrayWithAds();


        CommonUtils.showLogMesage("anil", " value of new array = " + finalNewsList.toString());
        CommonUtils.showLogMesage("anil", " new array size = " + finalNewsList.size());
    }

    /**
     * Inserts an ad entry after every 4th item. Ads are used in order first, then cycled from the
     * start. Each insert makes the list one longer, and add(index) needs index <= the current
     * size, so the slots end where an index would pass it, and there are none without ads.
     */
    public void setArrayWithAds() {
        // counter rises by one each pass, so inside the loop it always equals i + 1.
        counter = 0;
        // Tracing 10 news items, 3 ads and AD_POS 4: i = 0 inserts at 4 (size 11), i = 1 at 8
        // (size 12), i = 2 appends at 12 (size 13), and i = 3 fails i < arrayCount.
        for (int i = 0; i < AppConstants.arrayCount && !AppConstants.advertisement.isEmpty() && (i + 1) * AppConstants.AD_POS <= finalNewsList.size(); i++) {

            counter++;
            FinalNewsWithAdvtData finalNewsWithAdvtData = new FinalNewsWithAdvtData();
            finalNewsWithAdvtData.setAdvertisment(true);
            // Ads are used in order while they last; the branch below repeats them after that.
            if (counter <= AppConstants.advertisement.size()) {

                CommonUtils.showLogMesage("anil", "value of counter in if = " + counter);

                // While counter is within the ad count, i is a valid ad index, so slot i gets ad
                // i.
                finalNewsWithAdvtData.setAdvertisementJsonData(AppConstants.advertisement.get(i));

                // Positions count the ads already inserted, so the first ad follows AD_POS news
                // items and each later ad follows AD_POS - 1 of them.
                finalNewsList.add((i + 1) * AppConstants.AD_POS, finalNewsWithAdvtData);

            } else if (counter > AppConstants.advertisement.size() && counter <= AppConstants.arrayCount) {

                CommonUtils.showLogMesage("anil", "value of counter in start loop  = " + counter);

                CommonUtils.showLogMesage("anil", "value of i in start loop = " + i);
                CommonUtils.showLogMesage("anil", "value of differnece = " + advtDataDifference);


                // The loop runs only while there are ads, so this check always holds.
                if (AppConstants.advertisement.size() > 0) {

                    // The first pass here has i equal to the ad count, so advtDataDifference is
                    // set before the else branch reads it. With 20 news items, 2 ads and AD_POS 4
                    // (arrayCount 5): i = 2 picks ad 0, i = 3 picks ad 1, and i = 4 resets the
                    // offset and picks ad 0.
                    if (i % AppConstants.advertisement.size() == 0) {
                        advtDataDifference = i;
                        finalNewsWithAdvtData.setAdvertisementJsonData(AppConstants.advertisement.get(i - i));
                        CommonUtils.showLogMesage("anil", "differce value = " + advtDataDifference);


                    } else {
                        CommonUtils.showLogMesage("anil", "differce value in else modulus = " + advtDataDifference);
                        finalNewsWithAdvtData.setAdvertisementJsonData(AppConstants.advertisement.get(i - advtDataDifference));
                    }

                }

                finalNewsList.add((i + 1) * AppConstants.AD_POS, finalNewsWithAdvtData);
            }
            else if(counter>AppConstants.arrayCount)
            {
                CommonUtils.showLogMesage("anil", "else  = " + counter);

                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach((Context) getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only view setup happens here; the rows are filled later, in onActivityCreated.
        View view = inflater.inflate(R.layout.recent_news_layout, container, false);
mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);

mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
    @Override
    public void onRefresh() {
        // Pull to refresh
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The indicator is cleared before the request is sent, so it hides after the fixed
                // three seconds whether or not new news arrives.
                mPullToRefreshView.setRefreshing(false);
                postJson();

            }
        }, 3000);
    }
});
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        data = new ArrayList<>();


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.add_item || item.getItemId() == R.id.action_settings) {
            if (item.getItemId() == R.id.action_settings) {
                startActivity(new Intent(context, MyProfileActivity.class));
                return true;
            }
            Toast.makeText(context, "Nothing to add", Toast.LENGTH_SHORT).show();
        }
        // true is returned for every item, including ones this method does not handle.
        return true;
    }
    public void postJson() {

        // The same string is used as both the action and the URL argument; the reply handler
        // matches on the action.
        _loadAPI("getRecentNews", "getRecentNews");
    }
    /**
     * Builds the request body {"action": action}. If put throws, the trace is printed and the
     * object is returned without the key.
     */
    public JSONObject getParams(String action) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    public void _loadAPI(final String action, final String url) {
        // Only onResponseJsonObj acts on the reply. Errors and plain responses are just printed,
        // so the lists and the screen stay as they were.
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
            public void onResponseJsonObj(JSONObject responseObj) {
                JsonParserData jsonParserData = new Gson().fromJson(responseObj.toString(), JsonParserData.class);
                CommonUtils.showLogMesage("MainActivity", "" + responseObj.toString());
                if (jsonParserData != null) {
                    switch (action) {
                        case "citynews":
                            // The shared list is replaced before the status check, so a fail
                            // status leaves it empty. The advertisement request is sent either
                            // way.
                            AppConstants.localNewsJsonDatas = new ArrayList<>();
                            try {
                                if (!responseObj.getString("status").equals("fail")) {
                                    AppConstants.localNewsJsonDatas.addAll(jsonParserData.localnews);
                                }
                                // No case matches getAdvertisement, so its reply is parsed and
                                // logged but not stored here.
                                _loadAPI("getAdvertisement", "getAdvertisement");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "getlocalNews":
                            AppConstants.localNewsJsonDatas = new ArrayList<>();
                            try {
                                if (!responseObj.getString("status").equals("fail")) {
                                    AppConstants.localNewsJsonDatas.addAll(jsonParserData.localnews);
                                }
                                _loadAPI("getAdvertisement", "getAdvertisement");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "getRecentNews":
                            // The list is again emptied first. A reply with no status key makes
                            // getString throw, which skips refresh and leaves recentNewsJsonDatas
                            // empty.
                            AppConstants.recentNewsJsonDatas = new ArrayList<>();
                            try {
                                if (!responseObj.getString("status").equals("fail")) {
                                    AppConstants.recentNewsJsonDatas.addAll(jsonParserData.recentnews);
                                }
                                refresh();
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
     * Called from the getRecentNews reply handler after the shared list is replaced; the new
     * adapter is needed because setItems made a new row list.
     */
    private void refresh() {
        setItems();
        recyclerView.setAdapter(new NewsWithAdvtAdapter(context, finalNewsList));
        recyclerView.invalidate();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clears the ad-slot counter when the fragment comes back to the foreground.
        counter=0;
    }
}
