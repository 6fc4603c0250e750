/*
 * Loads polls from a server, shows them as pages in a ViewPager, and posts a vote for the chosen
 * option. onCreate reads the stored user id and starts the asynchronous getPolls request. Its
 * response handler fills shared static fields such as the poll id and option list, then rebuilds
 * the pager through setupViewPager. PlaceholderFragment binds its views into static fields and, on
 * submit, maps the checked radio button to an option id and sends a Vote request through
 * pollVoteApi, whose body getParams builds from those same fields. Because this state is static,
 * every method sees the last parsed poll and the views of the last created fragment.
 */
package com.soltelor;

import adapter.ViewPagerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import data.JsonParserData;
import data.PollsAnswerOptionsJsonData;

import fragments.PollsFragment;
import fragments.PollsFragment2;
import fragments.PollsFragment3;
import fragments.PollsFragment4;
import fragments.PollsFragment5;

import java.util.ArrayList;

import org.eazegraph.lib.charts.PieChart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class PollsActivity extends AppCompatActivity {

    /**
     * Built in onCreate and again in the getPolls handler, but setupViewPager then installs a
     * different adapter on the pager whenever the response holds at least one poll.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Public and static, and looked up again from the same layout id in onCreate and in the
     * getPolls handler.
     */
    public static ViewPager mViewPager;
    /**
     * Page count that SectionsPagerAdapter reports; it is an int field, so it starts at 0, and
     * getItem hands out a fragment only while it is above zero.
     */
    int numberOfPagesQuestion;
    int res1, res2, res3, res4;
    public static Context context;
    /**
     * Bound in PlaceholderFragment.onCreateView and null until a fragment has created its view;
     * each new fragment overwrites them.
     */
    static RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    static TextView tvResult1, tvResult2, tvResult3, tvResult4, tvTotalVotes;
    static PieChart mPieChart;
    static String result1;
    static String result2;
    static String result3;
    static String result4;
    /**
     * Read from preferences in onCreate and sent as user_id with each vote.
     */
    static String userId;
    /**
     * Overwritten for every poll in the getPolls loop, so it ends up holding the last poll's id,
     * which is the poll_id a later vote sends.
     */
    static String pollId;
    /**
     * Set by the submit button just before pollVoteApi runs, so getParams picks up the option id
     * the user chose.
     */
    static String pollOptionsId;
    static String totalVotes;
    static String question;
    static String options1;
    static String options2;
    static String options3;
    static String options4;
    /**
     * Options of the most recently parsed poll. A new list is made for each poll, and it stays
     * null until the first getPolls response has been parsed.
     */
    static ArrayList<PollsAnswerOptionsJsonData> pollsAnswerOptionsJsonDatas;
    /**
     * Root view of the most recently created PlaceholderFragment; the static view fields above
     * point into it.
     */
    static View rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polls);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_polls);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context = this;
        // Read once here; a later change to the preference is not seen until the activity is
        // created again.
        userId = CommonUtils.getStringPreferences(context, "user_id");
        // The request is asynchronous, so the adapter set up below is installed first and replaced
        // when the response arrives.
        pollApi("getPolls", "getPolls");

        // Create the adapter that will return a fragment for each section.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_polls, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any further action.
            return true;
        } else if (id == android.R.id.home) {
            // The toolbar up arrow behaves the same as the back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sets the four radio labels from the shared option strings. The radio buttons must already be
     * bound by PlaceholderFragment.onCreateView, or this throws a NullPointerException.
     */
    public static void addRadioButtons(int position){
                radioButton1.setText(options1);
                radioButton2.setText(options2);
                radioButton3.setText(options3);
                radioButton4.setText(options4);
    }
    /**
     * Builds the JSON request body for an action. For example, "Vote" with userId "7", pollId "3"
     * and pollOptionsId "11" gives
     * {"action":"Vote","user_id":"7","poll_id":"3","poll_option_id":"11"}.
     */
    public JSONObject getParams(String action) {
        JSONObject jsonObject = null;
        if (action.equals("getPolls")) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("action", "getPolls");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("Vote")) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("action", "Vote");
                jsonObject.put("user_id", userId);
                jsonObject.put("poll_id", pollId);
                // With Android's JSONObject, putting a null value removes the key, so any of these
                // static fields that is still null is left out of the body.
                jsonObject.put("poll_option_id", pollOptionsId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Never null, because every branch creates the object before calling put.
        return jsonObject;
    }

    /**
     * Sends a request and handles only the "Vote" reply. The passed context, not this instance, is
     * used for the request and for the toasts, which lets the submit button call it on a
     * PollsActivity it has just constructed.
     */
    public void pollVoteApi(final String action, final String url, Context mContext) {

        // The url argument goes to VolleyRequest unchanged; the submit button passes "Vote" both
        // as action and as url.
        VolleyRequest.POST_METHOD_JSON_OBJECT(mContext, url, getParams(action), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
                // Every network error shows the same connection toast, and the message itself is
                // only printed to standard output.
                CommonUtils.showToast(mContext, "Check your connection!!");
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }

            @Override
            public void onResponseJsonObj(JSONObject jsonObject) {
                CommonUtils.showLogMesage("MainActivity", "" + jsonObject.toString());
                Gson gson = new Gson();
                // Gson maps the whole reply, but only msg is read; a null result skips handling
                // without any message.
                JsonParserData responseData = gson.fromJson(jsonObject.toString(), JsonParserData.class);
                if (responseData != null) {
                    // Only "Vote" is handled, so other actions are parsed and then dropped.
                    switch (action) {
                        case "Vote":
                            String msg = responseData.msg;

                            CommonUtils.showToast(mContext, msg);

                            break;
                    }

                }
            }
        });
    }

    /**
     * Sends a request with this activity as context. For getPolls it parses every poll and
     * rebuilds the pager; for Vote it shows the server message.
     */
    public void pollApi(final String action, final String url) {
        VolleyRequest.POST_METHOD_JSON_OBJECT(this, url, getParams(action), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
                CommonUtils.showToast(PollsActivity.this, "Check your connection!!");
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }

            @Override
            public void onResponseJsonObj(JSONObject jsonObject) {
                CommonUtils.showLogMesage("MainActivity", "" + jsonObject.toString());
                Gson gson = new Gson();
                JsonParserData responseData = gson.fromJson(jsonObject.toString(), JsonParserData.class);
                if (responseData != null) {
                    switch (action) {
                        case "getPolls":
                            try {
                                // Each entry must hold poll (with id and subject), options
                                // (objects with id, poll_id, name, created, modified and status)
                                // and result.options. A missing key throws a JSONException, which
                                // stops the remaining polls, skips the pager setup below and lands
                                // in the catch.
                                JSONArray jsonArray = jsonObject.getJSONArray("polls");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectPoll = jsonArray.getJSONObject(i).getJSONObject("poll");
                                    JSONArray jsonArrayAnswerOptions = jsonArray.getJSONObject(i).getJSONArray("options");

                                    pollId = jsonObjectPoll.getString("id");
                                    Log.d("ACTION_POLLS ", "User Info == " + jsonObjectPoll.toString());
                                    Log.d("ACTION_POLLS ", "subject == " + jsonObjectPoll.getString("subject"));
                                    Log.d("ACTION_POLLS ", "id == " + jsonObjectPoll.getString("id"));
                                    Log.d("ACTION_POLLS ", "jsonArray1 == " + jsonArrayAnswerOptions.toString());
                                    // opt returns null rather than throwing when i is past the end
                                    // of options; a third poll with two options, for example, logs
                                    // null here.
                                    Log.d("ACTION_POLLS ", "jsonArray1 == " + jsonArrayAnswerOptions.opt(i));
                                    Log.d("ACTION_POLLS ", "Answer == " + jsonArrayAnswerOptions.length());
                                    Log.d("ACTION_POLLS ", "Polls Length == " + jsonArray.length());

                                    // A fresh list for each poll, so the options of earlier polls
                                    // are dropped and only the last poll's remain after the loop.
                                    pollsAnswerOptionsJsonDatas = new ArrayList<PollsAnswerOptionsJsonData>();

                                    for (int j = 0; j < jsonArrayAnswerOptions.length(); j++) {
                                        PollsAnswerOptionsJsonData answerOptionsData = new PollsAnswerOptionsJsonData();
                                        JSONObject jsonObjectAnswerOptions = jsonArrayAnswerOptions.getJSONObject(j);
                                        answerOptionsData.setId(jsonObjectAnswerOptions.getString("id"));
                                        answerOptionsData.setPoll_id(jsonObjectAnswerOptions.getString("poll_id"));
                                        answerOptionsData.setName(jsonObjectAnswerOptions.getString("name"));
                                        answerOptionsData.setCreated(jsonObjectAnswerOptions.getString("created"));
                                        answerOptionsData.setModified(jsonObjectAnswerOptions.getString("modified"));
                                        answerOptionsData.setStatus(jsonObjectAnswerOptions.getString("status"));
                                        pollsAnswerOptionsJsonDatas.add(answerOptionsData);
                                    }
                                    for (int k = 0; k < pollsAnswerOptionsJsonDatas.size(); k++) {
                                        // Vote counts are keyed by option name. An option named
                                        // Yes with result.options {"Yes":12} logs "result == Yes =
                                        // 12", because getString also turns numbers into text. A
                                        // name missing from result.options throws and aborts the
                                        // parse.
                                        JSONObject resultOptionsObject = jsonArray.getJSONObject(i).getJSONObject("result").getJSONObject("options");
                                        Log.d("ACTION_POLLS ", "result == " + pollsAnswerOptionsJsonDatas.get(k).getName() + " = " + resultOptionsObject.getString(pollsAnswerOptionsJsonDatas.get(k).getName()));
                                    }

                                }
                                // This adapter is replaced by setupViewPager below unless the
                                // count is 0.
                                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

                                // Set up the ViewPager with the sections adapter.
                                mViewPager = (ViewPager) findViewById(R.id.container);
                                mViewPager.setAdapter(mSectionsPagerAdapter);
                                // This is one page per poll. setupViewPager builds pages for the
                                // first five polls at most.
                                int count = jsonArray.length();

                                // For example, 3 polls give three fragments and 8 polls give five.
                                setupViewPager(mViewPager, count);
                                // An empty polls array, or a last poll without options, has no
                                // first option to log.
                                if (count > 0 && !pollsAnswerOptionsJsonDatas.isEmpty()) {
                                    CommonUtils.showLogMesage("pollsAnswerOptionsJsonDatas", pollsAnswerOptionsJsonDatas.get(0).getName());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // This toast is shown only for parse failures; network failures go
                                // to onError instead.
                                CommonUtils.showToast(PollsActivity.this, "Polls could not be loaded");
                            }

                            break;
                        // Reached only when pollApi is called with "Vote"; the submit button uses
                        // pollVoteApi.
                        case "Vote":
                            String msg = responseData.msg;

                            CommonUtils.showToast(PollsActivity.this, msg);
                            break;
                    }

                }
            }
        });
    }


    /**
     * This replaces the pager's adapter with one fragment per poll, always in the order
     * PollsFragment, PollsFragment2 and so on, five at most. A count of 0 adds nothing, and the
     * pager keeps whatever adapter it already had.
     */
    public void setupViewPager(ViewPager viewPager, int count) {
        // Each branch adds the first count fragment classes in fixed order and installs the
        // adapter; the final branch covers every count of five or more.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (count == 1) {
            adapter.addFragment(new PollsFragment(), "12");
            viewPager.setAdapter(adapter);
        } else if (count == 2) {
            adapter.addFragment(new PollsFragment(), "12");
            adapter.addFragment(new PollsFragment2(), "12");
            viewPager.setAdapter(adapter);
        } else if (count == 3) {
            adapter.addFragment(new PollsFragment(), "12");
            adapter.addFragment(new PollsFragment2(), "12");
            adapter.addFragment(new PollsFragment3(), "12");
            viewPager.setAdapter(adapter);
        } else if (count == 4) {
            adapter.addFragment(new PollsFragment(), "12");
            adapter.addFragment(new PollsFragment2(), "12");
            adapter.addFragment(new PollsFragment3(), "12");
            adapter.addFragment(new PollsFragment4(), "12");
            viewPager.setAdapter(adapter);
        } else if (count >= 5) {
            adapter.addFragment(new PollsFragment(), "12");
            adapter.addFragment(new PollsFragment2(), "12");
            adapter.addFragment(new PollsFragment3(), "12");
            adapter.addFragment(new PollsFragment4(), "12");
            adapter.addFragment(new PollsFragment5(), "12");
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Static nested fragment that shows one poll page and sends the vote. It writes its views into
     * the activity's static fields, so only the latest instance's views are reachable from
     * outside.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them after
         * a configuration change.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {

            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // Storing the section number in the arguments Bundle lets it survive when the
            // framework recreates the fragment.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Overwrites the shared rootView, so addRadioButtons and the submit handler always act
            // on the newest fragment's views.
            rootView = inflater.inflate(R.layout.fragment_polls, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            textView.setText(question);
            mPieChart = (PieChart) rootView.findViewById(R.id.piechart);
            tvResult1 = (TextView) rootView.findViewById(R.id.tvResult1);
            tvResult2 = (TextView) rootView.findViewById(R.id.tvResult2);
            tvResult3 = (TextView) rootView.findViewById(R.id.tvResult3);
            tvResult4 = (TextView) rootView.findViewById(R.id.tvResult4);
            tvTotalVotes = (TextView) rootView.findViewById(R.id.tvTotalVotes);
            radioButton1 = (RadioButton) rootView.findViewById(R.id.radioButton1);
            radioButton2 = (RadioButton) rootView.findViewById(R.id.radioButton2);
            radioButton3 = (RadioButton) rootView.findViewById(R.id.radioButton3);
            radioButton4 = (RadioButton) rootView.findViewById(R.id.radioButton4);
            // The result labels are fixed text with result1 to result4 appended; until those
            // fields are assigned, string concatenation shows the word null.
            tvResult1.setText("Modi : " + result1);
            tvResult2.setText("Rahul : " + result2);
            tvResult3.setText("Mayavati : " + result3);
            tvResult4.setText("Akhilesh : " + result4);
            tvTotalVotes.setText(totalVotes);
            RadioGroup radGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
            radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                }
            });

            TextView btnSubmitVote = (TextView) rootView.findViewById(R.id.btnSubmitVote);
            btnSubmitVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This instance exists only to reach pollVoteApi; the static context set in
                    // onCreate is what actually sends the request and shows the toasts.
                    PollsActivity pollsActivity = new PollsActivity();
                    // The first checked button in order 1 to 4 wins, and button N sends the id at
                    // index N-1. For example, button 3 sends the id at index 2. This needs the
                    // list to hold at least N options from the last parsed poll.
                    if (radioButton1.isChecked()) {
                        pollOptionsId = pollsAnswerOptionsJsonDatas.get(0).getId();
                        pollsActivity.pollVoteApi("Vote", "Vote", context);
                    } else if (radioButton2.isChecked()) {
                        pollOptionsId = pollsAnswerOptionsJsonDatas.get(1).getId();

                        pollsActivity.pollVoteApi("Vote", "Vote", context);
                    } else if (radioButton3.isChecked()) {
                        pollOptionsId = pollsAnswerOptionsJsonDatas.get(2).getId();

                        pollsActivity.pollVoteApi("Vote", "Vote", context);
                    } else if (radioButton4.isChecked()) {
                        pollOptionsId = pollsAnswerOptionsJsonDatas.get(3).getId();

                        pollsActivity.pollVoteApi("Vote", "Vote", context);
                    } else {
                        // With no option checked, no request is sent.
                        CommonUtils.showToast(context, "Please Select Any Option");
                    }

                }
            });
            return rootView;
        }
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Section numbers start at 1, so position 0 becomes section 1.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class).
            if (numberOfPagesQuestion > 0) {
                return PlaceholderFragment.newInstance(position + 1);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // The pager asks this for the number of pages, so a value of 0 shows none.
            return numberOfPagesQuestion;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 to 2 get a title, "1" to "3"; any later position gets null.
            // Position 0 also shows a toast each time its title is requested.
            switch (position) {
                case 0:
                    CommonUtils.showToast(PollsActivity.this, "getPageTitle 1 = " + (position + 1));
                    return "1";
                case 1:
                    return "2";
                case 2:
                    return "3";
            }
            return null;
        }
    }

    /**
     * The toolbar up arrow in onOptionsItemSelected also goes through this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
