/*
 * Shows one poll from the server's poll list on a pager page, lets the user vote on it, and draws
 * its current counts as text and as a pie chart. Once the host activity exists, onActivityCreated
 * sends a getPolls request through pollApi. The JSON reply is parsed into fields holding the
 * option list, names, counts and end date, and addRadioButtons then fills the views from those
 * fields. The vote button sends a Vote request with the checked option's id. A stored or repeated
 * vote saves a per-poll preference flag, reloads the polls and reveals the result panel. The flag
 * is read again on each getPolls reply, so the panel stays visible for a poll already voted on.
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

public class PollsFragment4 extends Fragment {
    /**
     * Set from the fourth poll's "id" on each getPolls reply. It keys the showResult preference
     * and is sent as poll_id with a vote, so it has no value until the first reply has been
     * handled.
     */
    String pollId;
    String question;
    /**
     * Parsed vote counts (res1 to res4) used as pie slice values; each comes from the matching
     * resultN string.
     */
    int res2;

    public MainActivity activity;
    RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    TextView vote,textViewQues;
    RadioGroup radioGroup;
    PieChart mPieChart;
    TextView tvResult1, tvResult2, tvResult3, tvResult4,tvTotalVotes;
    RelativeLayout rlResult;
    /**
     * Id of the chosen option, taken from pollsAnswerOptionsJsonDatas by the position of the
     * checked radio button.
     */
    String pollOptionsId;
    /**
     * Option names in server order; a slot stays null when the poll has fewer options than that
     * slot.
     */
    String options1, options2, options3, options4;
    /**
     * userId and showResult come from preferences; totalVotes and validTill come from the latest
     * getPolls reply.
     */
    String userId, totalVotes, validTill, showResult;
    int res1;
    /**
     * Vote counts as strings, looked up by option name in the reply's result.options object.
     */
    String result1, result2, result3, result4;
    int res4, res3;
    /**
     * Rebuilt as a new list on each getPolls reply. Index 0 to 3 maps to radioButton1 to
     * radioButton4, so list order decides which option each button votes for.
     */
    ArrayList<PollsAnswerOptionsJsonData> pollsAnswerOptionsJsonDatas;

    /**
     * Set in onActivityCreated and used by every toast, preference access and request, so it must
     * be set before pollApi runs.
     */
    Context context;

    public PollsFragment4() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        pollApi("getPolls", "getPolls","");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        FragmentActivity hostActivity = getActivity();
        userId = CommonUtils.getStringPreferences(hostActivity, "user_id");
        showResult = CommonUtils.getStringPreferences(hostActivity, "showResult"+pollId);

        super.onAttach(hostActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_polls, container, false);
        // Logs the pager's current page through the static mViewPager on PollsActivity.
        CommonUtils.showLogMesage("Poll questions pages", "position = " + PollsActivity.mViewPager.getCurrentItem());

        textViewQues = (TextView) rootView.findViewById(R.id.section_label);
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
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        // Hidden until the poll's options have loaded.
        radioGroup.setVisibility(View.GONE);
        rlResult = (RelativeLayout) rootView.findViewById(R.id.rlResult);

        // A poll already voted on shows its result panel straight away, before the reply comes
        // back.
        if(showResult.equals("true"))
        {
            rlResult.setVisibility(View.VISIBLE);
        }

        // Records the chosen option's id on each change. The group is made visible only by
        // addRadioButtons, after the list is built, so these lookups find a filled list.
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

                }
            }
        });

        vote = (TextView) rootView.findViewById(R.id.btnSubmitVote);

        // Reads the checked button again rather than relying on the listener above. For example,
        // with radioButton3 checked, the id of list element 2 is sent as poll_option_id. With
        // nothing checked, only a toast is shown and no request is made.
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (radioButton1.isChecked()) {

                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(0).getId();
                    pollApi("Vote", "Vote",pollOptionsId);


                } else if (radioButton2.isChecked()) {

                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(1).getId();
                    pollApi("Vote", "Vote",pollOptionsId);


                } else if (radioButton3.isChecked()) {

                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(2).getId();
                    pollApi("Vote", "Vote",pollOptionsId);


                } else if (radioButton4.isChecked()) {

                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(3).getId();
                    pollApi("Vote", "Vote",pollOptionsId);


                } else {
                    CommonUtils.showToast(context, "Please Select Any Option");
                }

            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        item.getItemId();

        return true;
    }

    /**
     * Builds the request body for an action. "getPolls" gives {"action":"getPolls"}. "Vote" adds
     * user_id, poll_id and the given option id. Any other action gives only {"action": action}. A
     * JSONException is printed, and the object built so far is still returned.
     */
    public JSONObject getParams(String action, String pollOptionId) {
        if (action.equals("getPolls")) {
            JSONObject jObject = null;
            try {
                jObject = new JSONObject();
                jObject.put("action", "getPolls");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jObject;
        } else if (action.equals("Vote")) {
            JSONObject jObject = null;
            try {
                jObject = new JSONObject();
                jObject.put("action", "Vote");
                jObject.put("user_id", userId);
                jObject.put("poll_id", pollId);
                jObject.put("poll_option_id", pollOptionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jObject;
        }
        JSONObject jObject = null;
        try {
            jObject = new JSONObject();
            jObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * Posts the body from getParams to url through VolleyRequest and handles the reply by action.
     * All calls here pass the same string as action and url.
     */
    public void pollApi(final String action, String url, String pollOptionId) {

        // action is final because the callbacks below switch on it. url is handed to VolleyRequest
        // unchanged.
        VolleyRequest.POST_METHOD_JSON_OBJECT(context, url, getParams(action, pollOptionId), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
                CommonUtils.showToast(context, "Check your connection!!");
            }

            @Override
            public void onResponse(Object object) {
                System.out.println("SUCCESS" + object);
            }

            @Override
            public void onResponseJsonObj(JSONObject response) {
                CommonUtils.showLogMesage("MainActivity", "" + response.toString());
                JsonParserData jsonParserData = new Gson().fromJson(response.toString(), JsonParserData.class);
                if (jsonParserData != null) {
                    switch (action) {
                        case "Vote": {
                            // The status text is both the toast message and the value tested for
                            // success.
                            String message = jsonParserData.status;
                            CommonUtils.showToast(context, message);
                            // Saved per poll id so the result panel stays visible when this page
                            // is built again, once the vote is stored or was already; the counts
                            // are then reloaded.
                            if(message.equals("success") || message.equals("Your vote already had submitted.")){
                                CommonUtils.saveStringPreferences(context,"showResult"+pollId,"true");
                                // Reloading after the vote refreshes the counts and total shown in
                                // the result panel.
                                pollApi("getPolls", "getPolls","");
                                rlResult.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case "getPolls": {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response.getJSONArray("polls");
                                // this page shows only the fourth poll
                                for (int i = 3; i < 4; i++) {
                                    // A reply with fewer than four polls throws here and lands in
                                    // the catch, which shows the failure toast.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("poll");
                                    JSONArray optionsArray = jsonArray.getJSONObject(i).getJSONArray("options");

                                    pollId = jsonObject.getString("id");

                                    Log.d("ACTION_POLLS ", "User Info == " + jsonObject.toString());
                                    Log.d("ACTION_POLLS ", "subject == " + jsonObject.getString("subject"));
                                    Log.d("ACTION_POLLS ", "id == " + jsonObject.getString("id"));
                                    Log.d("ACTION_POLLS ", "jsonArray1 == " + optionsArray.toString());
                                    // Looks up option index i (3); opt logs null when the poll has
                                    // fewer than four options.
                                    Log.d("ACTION_POLLS ", "jsonArray1 == " + optionsArray.opt(i));
                                    Log.d("ACTION_POLLS ", "Answer == " + optionsArray.length());
                                    Log.d("ACTION_POLLS ", "Polls Length == " + jsonArray.length());

                                    validTill = jsonObject.getString("end_date");
                                    // Keeps the first ten characters, the yyyy-MM-dd part that
                                    // addRadioButtons parses.
                                    validTill = validTill.substring(0, 10);
                                    JSONObject jsonObjectRes = jsonArray.getJSONObject(i).getJSONObject("result");
                                    totalVotes = jsonObjectRes.getString("total_votes");

                                    pollsAnswerOptionsJsonDatas = new ArrayList<>();

                                    // Each option object must carry all six keys, or getString
                                    // throws and the rest of the load is skipped.
                                    for (int j = 0; j < optionsArray.length(); j++) {
                                        PollsAnswerOptionsJsonData pollsAnswerOptionsJsonData = new PollsAnswerOptionsJsonData();
                                        JSONObject optionObject = optionsArray.getJSONObject(j);
                                        pollsAnswerOptionsJsonData.setId(optionObject.getString("id"));
                                        pollsAnswerOptionsJsonData.setPoll_id(optionObject.getString("poll_id"));
                                        pollsAnswerOptionsJsonData.setName(optionObject.getString("name"));
                                        pollsAnswerOptionsJsonData.setCreated(optionObject.getString("created"));
                                        pollsAnswerOptionsJsonData.setModified(optionObject.getString("modified"));
                                        pollsAnswerOptionsJsonData.setStatus(optionObject.getString("status"));

                                        pollsAnswerOptionsJsonDatas.add(pollsAnswerOptionsJsonData);
                                    }
                                    // result.options maps option names, not ids, to vote counts.
                                    // For example, an option named A with count "5" gives "5" for
                                    // A's slot. The lookup is repeated inside the loop with the
                                    // same path.
                                    JSONObject jsonObjectResult = jsonArray.getJSONObject(i).getJSONObject("result").getJSONObject("options");

                                    for (int k = 0; k < pollsAnswerOptionsJsonDatas.size(); k++) {

                                        jsonObjectResult = jsonArray.getJSONObject(i).getJSONObject("result").getJSONObject("options");
                                        if (k == 0) {
                                            options1 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        } else if (k == 1) {
                                            options2 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        } else if (k == 2) {
                                            options3 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        } else if (k == 3) {
                                            options4 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        }


                                        // getString throws when an option's name has no count
                                        // entry, which ends the load in the catch block.
                                        Log.d("ACTION_POLLS ", "result == " + pollsAnswerOptionsJsonDatas.get(k).getName() + " = " +jsonObjectResult.getString(pollsAnswerOptionsJsonDatas.get(k).getName()));


                                    }
                                    // An option the poll lacks leaves its name null, and its count
                                    // is then "0".
                                    result1 = jsonObjectResult.optString(options1, "0");
                                    result2 = jsonObjectResult.optString(options2, "0");
                                    result3 = jsonObjectResult.optString(options3, "0");
                                    CommonUtils.showLogMesage("options4", options4);
                                    // The fourth name is checked for both a null field and the
                                    // literal text "null" before its count is looked up. Otherwise
                                    // getString is used, which throws when the count is missing.
                                    if(options4 == null || options4.equals("null"))
                                    {
                                        result4 = "0";
                                    }
                                    else{
                                        result4 = jsonObjectResult.getString(options4);
                                    }


                                    question = jsonObject.getString("subject");
                                    textViewQues.setText(question);

                                    // Integer.parseInt needs each count as a decimal integer
                                    // string.
                                    res1 = Integer.parseInt(result1);
                                    res2 = Integer.parseInt(result2);
                                    res3 = Integer.parseInt(result3);
                                    // A "0" count, including the one set for a missing fourth
                                    // option, is stored as 0 without parsing.
                                    if(result4.equals("0"))
                                    {
                                        res4 = 0;
                                    }
                                    else{
                                        res4 = Integer.parseInt(result4);
                                    }
                                    // Fills the question's options, results and chart from the
                                    // fields set above.
                                    addRadioButtons(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.showToast(context, "Polls could not be loaded");

                            }

                            // The flag is read again now that pollId holds this poll's id. This
                            // covers the first load, where onAttach built the key before the id
                            // was known.
                            showResult = CommonUtils.getStringPreferences(context, "showResult"+pollId);

                            if(showResult.equals("true"))
                            {
                                rlResult.setVisibility(View.VISIBLE);
                            }

                            break;
                        }

                        default:
                            break;
                    }
                }
            }
        });


    }

    /**
     * Puts the fields from the last getPolls reply into the views. It either shows the options for
     * voting or, after the end date, closes voting. In both cases it writes the result lines, the
     * total and the pie chart.
     */
    public void addRadioButtons(int number) {
        // A reply that comes after the page has left its screen has nothing to fill.
        if (!isAdded()) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // validTill is the ten-character date kept by the getPolls branch. The parse gives
            // midnight at the start of that day in the device's time zone.
            date = dateFormat.parse(validTill);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Voting closes once the current time passes the midnight a day later. For example, an
        // end_date of day D stays open for all of day D.
        if (System.currentTimeMillis() > date.getTime() + 24 * 60 * 60 * 1000) {

            // Once closed, the options are hidden, the button reads "Voting Closed" and stops
            // taking clicks, and the results are shown whatever the saved flag says.
            radioGroup.setVisibility(View.GONE);
            vote.setText("Voting Closed");
            vote.setClickable(false);
            rlResult.setVisibility(View.VISIBLE);

        } else {
            // Button labels follow option order. A slot with no option is hidden below, so its
            // label is never seen.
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
        // Each line reads "name : count". For a poll with three options, the fourth line reads
        // "null : 0" through string concatenation.
        tvResult1.setText(options1 + " : " + result1);
        tvResult2.setText(options2 + " : " + result2);
        tvResult3.setText(options3 + " : " + result3);
        tvResult4.setText(options4 + " : " + result4);
        // The total is shown as the raw string from result.total_votes, not as a sum of the four
        // counts.
        tvTotalVotes.setText(totalVotes);

        // Slices are added in option order 1 to 4, each with a fixed colour and its option's name,
        // in place of any slices an earlier load added.
        mPieChart.clearChart();
        mPieChart.addPieSlice(new PieModel(options1, res1, getResources().getColor(R.color.graph_yellow)));
        mPieChart.addPieSlice(new PieModel(options2, res2, getResources().getColor(R.color.graph_choco)));
        mPieChart.addPieSlice(new PieModel(options3, res3, getResources().getColor(R.color.graph_pink)));
        mPieChart.addPieSlice(new PieModel(options4, res4, getResources().getColor(R.color.graph_blue)));


        // Starts the chart's animated drawing of the slices just added.
        mPieChart.startAnimation();
    }


    @Override
    public void onStart() {
        super.onStart();


    }
}
