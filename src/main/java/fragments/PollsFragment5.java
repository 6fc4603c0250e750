/*
 * Loads the poll list from the server and uses its fifth entry. It shows that poll's question, up
 * to four answer options as radio buttons, and a results panel with per-option counts, the total
 * and a pie chart. onActivityCreated starts a "getPolls" request through pollApi, and the reply's
 * parsed fields are drawn by addRadioButtons, which shows a closed state once the end date has
 * passed. The vote button sends a "Vote" request with the checked option's id, and a success reply
 * stores a per-poll "showResult" preference and reloads the poll. The fields carry the parsed poll
 * from the reply to the drawing step, and the pollId from the last load is the poll a vote is sent
 * for.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltelor.MainActivity;
import com.soltelor.PollsActivity;
import com.soltelor.R;

import data.JsonParserData;
import data.PollsAnswerOptionsJsonData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class PollsFragment5 extends Fragment {

    Context context;
    /**
     * pollId stays null until a getPolls reply is parsed, and a Vote request uses whatever value
     * the last reply left; showResult holds the stored preference string for that poll.
     */
    String pollOptionsId,userId,pollId,showResult;
    public MainActivity activity;
    /**
     * Counts and the total are kept as the strings the server sends; validTill keeps only the
     * yyyy-MM-dd part of end_date.
     */
    String result1,result2,result3,result4,totalVotes,validTill;
    /**
     * options1 to options4 hold option names by position and serve both as radio labels and as
     * keys into the result "options" object.
     */
    String options1, question, options2, options3, options4;
    RadioButton radioButton1, radioButton2,radioButton3,radioButton4;
    RadioGroup radioGroup;
    /**
     * Integer copies of result1 to result4, used as pie slice values.
     */
    int res1, res2, res3, res4;
    RelativeLayout rlResult;
    PieChart mPieChart;
    TextView textViewQues, vote, tvTotalVotes;
    TextView tvResult1, tvResult2, tvResult3, tvResult4;
    /**
     * Options in server order; index 0 to 3 maps to radioButton1 to radioButton4 in both
     * listeners, so this order decides which option id each button votes for.
     */
    ArrayList<PollsAnswerOptionsJsonData> pollsAnswerOptionsJsonDatas;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before pollApi runs, since the request and its toasts use it.
        context =getActivity();
        // The poll is fetched each time the activity is created; the question, options and results
        // are filled only once the reply arrives.
        pollApi("getPolls","getPolls", "");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        FragmentActivity activity =getActivity();
        // userId is read once here and sent as user_id with every vote.
        userId = CommonUtils.getStringPreferences(activity, "user_id");
        // The key uses whatever pollId holds at attach time; the preference is read again after
        // each getPolls reply with the loaded id.
        showResult = CommonUtils.getStringPreferences(activity, "showResult" + pollId);
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_polls, container, false);
        // Logs the current page of the static ViewPager in PollsActivity.
        CommonUtils.showLogMesage("Poll questions pages","position = "+ PollsActivity.mViewPager.getCurrentItem());
        textViewQues = rootView.findViewById(R.id.section_label);
        mPieChart = rootView.findViewById(R.id.piechart);
        tvResult1 = rootView.findViewById(R.id.tvResult1);
        tvResult2 = rootView.findViewById(R.id.tvResult2);
        tvResult3 = rootView.findViewById(R.id.tvResult3);
        tvResult4 = rootView.findViewById(R.id.tvResult4);
        tvTotalVotes = rootView.findViewById(R.id.tvTotalVotes);

        radioButton1 = rootView.findViewById(R.id.radioButton1);
        radioButton2 = rootView.findViewById(R.id.radioButton2);
        radioButton3 = rootView.findViewById(R.id.radioButton3);
        radioButton4 = rootView.findViewById(R.id.radioButton4);
        radioGroup = rootView.findViewById(R.id.radiogroup);
        // Hidden until the poll's options have loaded.
        radioGroup.setVisibility(View.GONE);
        rlResult = rootView.findViewById(R.id.rlResult);

        // The results panel is made visible only when the stored flag is exactly "true"; otherwise
        // its visibility is left as the layout sets it.
        if (showResult.equals("true")) {
            rlResult.setVisibility(View.VISIBLE);

        }

        // Records the id of the checked option as the selection changes; the vote button reads the
        // checked state again itself before sending.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton1:
                        pollOptionsId = pollsAnswerOptionsJsonDatas.get(0).getId();
                        break;
                    case R.id.radioButton2:
                        pollOptionsId = pollsAnswerOptionsJsonDatas.get(1).getId();
                        break;
                    case R.id.radioButton3:
                        pollOptionsId = pollsAnswerOptionsJsonDatas.get(2).getId();
                        break;
                    case R.id.radioButton4:
                        pollOptionsId = pollsAnswerOptionsJsonDatas.get(3).getId();
                        break;
                    default:
                        break;
                }
            }
        });




        vote = rootView.findViewById(R.id.btnSubmitVote);
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons are tested in order 1 to 4, and since the radio group lets only one be
                // checked, at most one branch runs: with radioButton3 checked, the third option's
                // id is sent.
                if (radioButton1.isChecked()) {
                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(0).getId();
                    pollApi("Vote","Vote",pollOptionsId);

                } else if (radioButton2.isChecked()) {
                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(1).getId();
                    pollApi("Vote","Vote",pollOptionsId);

                } else if (radioButton3.isChecked()) {
                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(2).getId();
                    pollApi("Vote","Vote",pollOptionsId);

                } else if (radioButton4.isChecked()) {
                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(3).getId();
                    pollApi("Vote","Vote",pollOptionsId);

                } else {
                    // With no option checked, no request is sent.
                    CommonUtils.showToast(context, "Please Select Any Option");
                }
            }
        });

        return rootView;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the items from R.menu.main to the options menu.
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Returns true for every item, so each selection counts as handled here.
        item.getItemId();

        return true;
    }


    /**
     * action chooses both the request body and which branch handles the reply; url is only passed
     * through to VolleyRequest.
     */
    public void pollApi(final String action, String url, String pollOptionId) {

        // getParams builds the request body before sending; replies arrive on the listener, and
        // only onResponseJsonObj changes fields or views.
        VolleyRequest.POST_METHOD_JSON_OBJECT(context, url, getParams(action,pollOptionId),
                new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        System.out.println("Error" + message);
                        // An error only logs and shows a toast; fields and views keep their
                        // current values.
                        CommonUtils.showToast(context, "Check your connection!!");
                    }
                    @Override
                    public void onResponse(Object response) {
                        System.out.println("SUCCESS" + response);
                    }

                    @Override
                    public void onResponseJsonObj(JSONObject responseJson) {

                        CommonUtils.showLogMesage("MainActivity",""+responseJson.toString());
                        // The Gson parse only gates processing: a null result skips both branches,
                        // while getPolls reads the raw JSONObject instead of the parsed one.
                        JsonParserData jsonParserData = new Gson().fromJson(responseJson.toString(),
                                JsonParserData.class);
                        if (jsonParserData != null) {

                            switch (action) {
                                case "getPolls":
                                    JSONArray jsonArray = null;
                                    try {
                                        jsonArray = responseJson.getJSONArray("polls");

                                        // this fragment shows the fifth poll only
                                        for (int i = 4; i < 5; i++) {
                                            // Each polls entry holds "poll", "options" and
                                            // "result" objects; with fewer than five entries
                                            // getJSONObject(4) throws, and the catch below shows
                                            // the failure toast.
                                            JSONObject pollObj = jsonArray.getJSONObject(i).getJSONObject("poll");
                                            JSONArray optionsArray = jsonArray.getJSONObject(i).getJSONArray("options");
                                            pollId = pollObj.getString("id");
                                            Log.d("ACTION_POLLS ", "User Info == " + pollObj.toString());
                                            Log.d("ACTION_POLLS ", "subject == " + pollObj.getString("subject"));
                                            Log.d("ACTION_POLLS ", "id == " + pollObj.getString("id"));
                                            Log.d("ACTION_POLLS ", "jsonArray1 == " + optionsArray.toString());
                                            Log.d("ACTION_POLLS ", "jsonArray1 == " + optionsArray.opt(i));
                                            Log.d("ACTION_POLLS ", "Answer == " + optionsArray.length());
                                            Log.d("ACTION_POLLS ", "Polls Length == " + jsonArray.length());

                                            validTill = pollObj.getString("end_date");
                                            // Keeps the first ten characters, the yyyy-MM-dd part
                                            // that addRadioButtons parses.
                                            validTill = validTill.substring(0,10);

                                            JSONObject resultObject = jsonArray.getJSONObject(i).getJSONObject("result");
                                            totalVotes = resultObject.getString("total_votes");

                                            // The list is rebuilt on each load, so a reload
                                            // replaces the previous options instead of adding to
                                            // them.
                                            pollsAnswerOptionsJsonDatas = new ArrayList<>();
                                            for (int j = 0; j < optionsArray.length(); j++) {
                                                PollsAnswerOptionsJsonData pollsAnswerOptionsJsonData = new PollsAnswerOptionsJsonData();
                                                JSONObject object = optionsArray.getJSONObject(j);
                                                pollsAnswerOptionsJsonData.setId(object.getString("id"));
                                                pollsAnswerOptionsJsonData.setPoll_id(object.getString("poll_id"));
                                                pollsAnswerOptionsJsonData.setName(object.getString("name"));
                                                pollsAnswerOptionsJsonData.setCreated(object.getString("created"));
                                                pollsAnswerOptionsJsonData.setModified(object.getString("modified"));
                                                pollsAnswerOptionsJsonData.setStatus(object.getString("status"));
                                                pollsAnswerOptionsJsonDatas.add(pollsAnswerOptionsJsonData);
                                            }

                                            // The result "options" object maps each option name to
                                            // its vote count, so counts are looked up by name, not
                                            // by id.
                                            JSONObject optionsObj = jsonArray.getJSONObject(i).getJSONObject("result").getJSONObject("options");
                                            for (int k = 0; k < pollsAnswerOptionsJsonDatas.size(); k++) {
                                                optionsObj = jsonArray.getJSONObject(i).getJSONObject("result").getJSONObject("options");
                                                // Only the first four options get a name field; a
                                                // fifth or later option stays in the list but has no
                                                // button or slice.
                                                if (k == 0) {
                                                    options1 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                                } else if (k == 1) {
                                                    options2 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                                } else if (k == 2) {
                                                    options3 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                                } else if (k == 3) {
                                                    options4 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                                }
                                                // getString throws when an option name is absent
                                                // from the result map, which ends the load in the
                                                // catch branch before anything is drawn.
                                                Log.d("ACTION_POLLS ", "result == " + pollsAnswerOptionsJsonDatas.get(k).getName() + " = " + optionsObj.getString(pollsAnswerOptionsJsonDatas.get(k).getName()));
                                            }
                                            // An option the poll lacks leaves its name unset, and
                                            // its count is "0".
                                            result1 = optionsObj.optString(options1, "0");
                                            result2 = optionsObj.optString(options2, "0");
                                            result3 = optionsObj.optString(options3, "0");
                                            CommonUtils.showLogMesage("options4", options4);
                                            // A missing fourth option, or the literal text "null"
                                            // as its name, means there is no fourth option, and its
                                            // count is shown as 0.
                                            if (options4 == null || options4.equals("null")) {
                                                result4 = "0";
                                            } else {
                                                result4 = optionsObj.getString(options4);
                                            }
                                            question = pollObj.getString("subject");
                                            textViewQues.setText(question);
                                            // The server's count strings become slice values; a
                                            // result of "7" gives 7.
                                            res1 = Integer.parseInt(result1);
                                            res2 = Integer.parseInt(result2);
                                            res3 = Integer.parseInt(result3);
                                            // A fourth count of "0", including the default set
                                            // above, is taken directly without parsing.
                                            if (result4.equals("0")) {
                                                res4 = 0;
                                            } else {
                                                res4 = Integer.parseInt(result4);
                                            }

                                            // Drawing runs only after every field above is set,
                                            // since addRadioButtons reads them all.
                                            addRadioButtons(0);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        CommonUtils.showToast(context, "Polls could not be loaded");
                                    }

                                    // Read again with the just-loaded pollId, so the panel appears
                                    // when the user has already voted on this poll; this runs even
                                    // after the catch branch.
                                    showResult = CommonUtils.getStringPreferences(context, "showResult" + pollId);
                                    if (showResult.equals("true")) {
                                        rlResult.setVisibility(View.VISIBLE);

                                    }
                                    break;

                                case "Vote":
                                    // The reply's status string is both shown to the user and
                                    // compared below.
                                    String message = jsonParserData.status;
                                    CommonUtils.showToast(context,message);
                                    // Saving the flag per poll keeps the results visible on later
                                    // visits to this poll after the user has voted; the counts are
                                    // then reloaded.
                                    if (message.equals("success") || message.equals("Your vote already had submitted.")) {
                                        CommonUtils.saveStringPreferences(context, "showResult" + pollId, "true");
                                        // Reloading refetches the counts, and its reply redraws
                                        // the panel and chart.
                                        pollApi("getPolls","getPolls", "");
                                        rlResult.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                default:
                                    break;

                            }
                        }
                    }

                });

    }

    /**
     * Builds the request body for pollApi: "getPolls" sends only the action, "Vote" adds user_id,
     * the last loaded poll_id and the chosen option id, and any other action sends just its name.
     */
    public JSONObject getParams(String action,String pollOptionId) {
        if (action.equals("getPolls")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("action", "getPolls");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        else if (action.equals("Vote")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("action", "Vote");
                jsonObject.put("user_id", userId);
                jsonObject.put("poll_id", pollId);
                jsonObject.put("poll_option_id", pollOptionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }




    /**
     * Draws the loaded poll from the fields set by the getPolls reply, so it must run after they
     * are parsed; it fills both the voting controls and the results panel.
     */
    public void addRadioButtons(int vote_total) {
        // A reply that comes after the page has left its screen has nothing to fill.
        if (!isAdded()) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(validTill);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The parsed date is midnight at the start of end_date in the device's time zone, so
        // voting stays open a day past it, until the end of that day.
        if (System.currentTimeMillis() > date.getTime() + 24 * 60 * 60 * 1000) {
            //poll voting is closed
           radioGroup.setVisibility(View.GONE);
            vote.setText("Voting Closed");
            // The button is marked non-clickable along with the text change, so the closed state
            // is shown on the button itself.
            vote.setClickable(false);
            // A closed poll shows its results whatever the stored flag says.
            rlResult.setVisibility(View.VISIBLE);
        } else {
            radioButton1.setText(options1);
            radioButton2.setText(options2);
            radioButton3.setText(options3);
            radioButton4.setText(options4);
            // Only the poll's own options can be chosen.
            radioGroup.setVisibility(View.VISIBLE);
            radioButton1.setVisibility(pollsAnswerOptionsJsonDatas.size() > 0 ? View.VISIBLE : View.GONE);
            radioButton2.setVisibility(pollsAnswerOptionsJsonDatas.size() > 1 ? View.VISIBLE : View.GONE);
            radioButton3.setVisibility(pollsAnswerOptionsJsonDatas.size() > 2 ? View.VISIBLE : View.GONE);
            radioButton4.setVisibility(pollsAnswerOptionsJsonDatas.size() > 3 ? View.VISIBLE : View.GONE);
        }


        // The result lines are set whether voting is open or closed, each as "name : count".
        tvResult1.setText(options1 + " : " + result1);
        tvResult2.setText(options2 + " : " + result2);
        tvResult3.setText(options3 + " : " + result3);
        tvResult4.setText(options4 + " : " + result4);

        // The total is shown as the string the server sent.
        tvTotalVotes.setText(totalVotes);

        // Slices are added in option order with fixed colours, labelled with the option names, in
        // place of any slices an earlier load added.
        mPieChart.clearChart();
        mPieChart.addPieSlice(new PieModel(options1, res1, getResources().getColor(R.color.graph_yellow)));
        mPieChart.addPieSlice(new PieModel(options2, res2, getResources().getColor(R.color.graph_choco)));
        mPieChart.addPieSlice(new PieModel(options3, res3, getResources().getColor(R.color.graph_pink)));
        mPieChart.addPieSlice(new PieModel(options4, res4, getResources().getColor(R.color.graph_blue)));
        // The chart's animation starts once all four slices are in.
        mPieChart.startAnimation();
    }


}
