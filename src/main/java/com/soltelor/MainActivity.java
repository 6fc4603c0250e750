/*
 * Builds the main screen, then requests getCategories and fills the drawer from the reply, while
 * opening the login screen for a result if the stored login flag is not "true". A drawer row's
 * position is turned back into a category, a section, Polls or the city choice by the same counts
 * that fillDrawer used to lay the rows out. Choosing a city takes two requests: getState shows a
 * state dialog, whose click stores stateId and asks getCity for that state's cities. The picked
 * city is saved to preferences before the screen reloads. All replies arrive through _loadAPI,
 * which dispatches on the action it was called with.
 */
package com.soltelor;

import AppConstants.AppConstants;

import adapter.ListViewCityAdapter;
import adapter.ListViewStateAdapter;
import adapter.ViewPagerAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import data.CityJsonData;
import data.JsonParserData;
import data.NavigationSectionBriefData;
import data.NewsNavigationCategoriesData;
import data.StateJsonData;

import fragments.FriendsPostFragment;
import fragments.InviteFriendsFragment;
import fragments.LocalNewsFragment;
import fragments.MyProfileFragment;
import fragments.RecentNewsFragment;

import java.util.ArrayList;

import listener.NavigationInterface;
import listener.NotificationListener;

import org.json.JSONException;
import org.json.JSONObject;

import receivers.NotificationBroadcastReciver;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

/**
 * Main screen: the news pages in a pager, and a drawer listing the categories and sections from
 * getCategories, then Polls and the city choice. Opens the login first while no user is logged in.
 */
public class MainActivity extends AppCompatActivity implements NavigationInterface, NotificationListener {

    /**
     * Matched in onActivityResult to tell the login result apart from any other.
     */
    private static final int REQUEST_LOGIN = 1;

    DrawerLayout drawerLayout;
    ArrayAdapter<String> drawerAdapter;
    /**
     * Starts empty and is replaced whole on each successful getCategories reply, so before that
     * reply the drawer shows no sections.
     */
    ArrayList<NavigationSectionBriefData> sectionsDatas = new ArrayList<>();
    /**
     * Set by a click in the state dialog just before the getCity request; getParams reads it only
     * for that action.
     */
    String stateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                openDrawerItem(position);
            }
        });
        // Filled once before the reply arrives. categoriesDatas is static, so it may still hold
        // categories from an earlier load in this process, and those rows show until the reply
        // replaces them.
        fillDrawer();

        // Page order fixes the pager indexes: 0 Recent, 1 Local, 2 Friends, 3 Invite, 4 Profile.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new RecentNewsFragment(), "Recent");
        adapter.addFragment(new LocalNewsFragment(), "Local");
        adapter.addFragment(new FriendsPostFragment(), "Friends");
        adapter.addFragment(new InviteFriendsFragment(), "Invite");
        adapter.addFragment(new MyProfileFragment(), "Profile");
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        NotificationBroadcastReciver.bind(this);
        // The action name doubles as the url path, which VolleyRequest appends to the backend
        // address.
        _loadAPI(AppConstants.GET_CATEGORY, AppConstants.GET_CATEGORY);

        // getStringPreferences returns "" for a missing key, so a first run with nothing saved
        // also opens the login.
        if (!CommonUtils.getStringPreferences(this, AppConstants.CHECK_LOGIN).equals("true")) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    /**
     * Drawer rows are the categories, then the sections, then Polls and the city choice.
     */
    private void fillDrawer() {
        // Cleared first because this runs again when the getCategories reply lands; without it
        // every row would appear twice.
        drawerAdapter.clear();
        if (AppConstants.categoriesDatas != null) {
            for (NewsNavigationCategoriesData category : AppConstants.categoriesDatas) {
                drawerAdapter.add(category.category);
            }
        }
        for (NavigationSectionBriefData section : sectionsDatas) {
            drawerAdapter.add(section.name);
        }
        drawerAdapter.add("Polls");
        drawerAdapter.add("Choose City");
    }

    /**
     * Maps a row back to its meaning. With 3 categories and 2 sections, rows 0 to 2 open
     * categories, 3 and 4 open sections (index position minus 3), 5 opens Polls, and 6 starts the
     * state and city choice.
     */
    private void openDrawerItem(int position) {
        // Must count the same way as fillDrawer, where a null list adds no rows, or positions
        // would shift.
        int categoryCount = AppConstants.categoriesDatas == null ? 0 : AppConstants.categoriesDatas.size();
        if (position < categoryCount) {
            Intent intent = new Intent(this, CategoryNewsActivity.class);
            intent.putExtra(AppConstants.CATEGORY_TYPE_KEY, AppConstants.categoriesDatas.get(position).id);
            // NEWS_TYPE carries the name of the key that holds the id, CATEGORY_TYPE_KEY here and
            // SECTION_TYPE_KEY in the branch below.
            intent.putExtra(AppConstants.NEWS_TYPE, AppConstants.CATEGORY_TYPE_KEY);
            startActivity(intent);
        } else if (position < categoryCount + sectionsDatas.size()) {
            Intent intent = new Intent(this, CategoryNewsActivity.class);
            intent.putExtra(AppConstants.SECTION_TYPE_KEY, sectionsDatas.get(position - categoryCount).id);
            intent.putExtra(AppConstants.NEWS_TYPE, AppConstants.SECTION_TYPE_KEY);
            startActivity(intent);
        } else if (position == categoryCount + sectionsDatas.size()) {
            startActivity(new Intent(this, PollsActivity.class));
        } else {
            // Only the Choose City row lies past Polls, so any later position starts the state
            // list request.
            _loadAPI(AppConstants.STATE_LIST, AppConstants.STATE_LIST);
        }
    }

    /**
     * Every request body carries the action. state_id is added only for getCity, so
     * {"action":"getCity","state_id":stateId} after a state is picked. On a JSONException the
     * object is returned with whatever was put before the failure.
     */
    public JSONObject getParams(String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
            if (action.equals(AppConstants.CITY_LIST)) {
                object.put("state_id", stateId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The action is final so the reply callback can switch on it. A failure is only printed, so
     * the drawer and dialogs stay as they were.
     */
    public void _loadAPI(final String action, String url) {
        VolleyRequest.POST_METHOD_JSON_OBJECT(this, url, getParams(action), new VolleyResponseListener() {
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
                // Reply fields that are absent stay null in jsonData; the status check below runs
                // before any of them is read.
                JsonParserData jsonData = new Gson().fromJson(response.toString(), JsonParserData.class);
                CommonUtils.showLogMesage("MainActivity", response.toString());
                // Any status other than "success", including a missing one, is dropped without a
                // message.
                if (jsonData == null || !"success".equals(jsonData.status)) {
                    return;
                }
                switch (action) {
                    case AppConstants.GET_CATEGORY:
                        AppConstants.categoriesDatas = jsonData.categories;
                        // A null sections field becomes an empty list, so fillDrawer and
                        // openDrawerItem can iterate and size it without null checks.
                        sectionsDatas = jsonData.sections == null ? new ArrayList<NavigationSectionBriefData>() : jsonData.sections;
                        fillDrawer();
                        break;
                    case AppConstants.STATE_LIST:
                        showStates(jsonData.states);
                        break;
                    case AppConstants.CITY_LIST:
                        showCities(jsonData.cities);
                        break;
                }
            }
        });
    }

    private void showStates(final ArrayList<StateJsonData> states) {
        new AlertDialog.Builder(this)
                .setTitle("Choose State")
                .setAdapter(new ListViewStateAdapter(this, states), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the clicked row, so it indexes the same states list that fed
                        // the adapter.
                        stateId = states.get(which).id;
                        _loadAPI(AppConstants.CITY_LIST, AppConstants.CITY_LIST);
                    }
                }).show();
    }

    private void showCities(final ArrayList<CityJsonData> cities) {
        new AlertDialog.Builder(this)
                .setTitle("Choose City")
                .setAdapter(new ListViewCityAdapter(this, cities), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id and name are both saved before the reload, so the screens loaded
                        // after it see the new city.
                        CommonUtils.saveStringPreferences(MainActivity.this, AppConstants.CITY_ID, cities.get(which).id);
                        CommonUtils.saveStringPreferences(MainActivity.this, AppConstants.CITY_NAME, cities.get(which).city_name);
                        reload();
                    }
                }).show();
    }

    /**
     * Goes through the splash screen's load chain again, so every page loads for the stored user
     * and city.
     */
    private void reload() {
        startActivity(new Intent(this, SplashScreen.class));
        // finish takes this screen off the back stack, so Back does not return to the screen from
        // before the reload.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login reloads. A cancelled login leaves this screen as it is, and the
        // flag check in onCreate opens the login again the next time this screen is created.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            reload();
        }
    }

    @Override
    public void setDrawerEnabled(boolean enable) {
        // Locked closed hides the drawer and blocks the swipe that would open it; unlocked
        // restores both.
        drawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void NotificationBroadcastRecived(String text) {
        // Reached through the bind call in onCreate, which registers this screen as the
        // notification listener; the text is shown as a short toast.
        CommonUtils.showToast(this, text);
    }
}
