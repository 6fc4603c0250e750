/*
 * Loads the poll list from a server, shows one poll from it (the question, up to four options,
 * vote counts and a pie chart) and sends the user's chosen option as a vote. onAttach reads the
 * user id and a per-poll "show result" flag from preferences, onActivityCreated sends the first
 * getPolls request, and onCreateView binds the views and their click handlers. Every request goes
 * through pollApi, which builds its body with getParams and, on a JSON reply, branches on the
 * action. A getPolls reply fills fields shared across the class and calls addRadioButtons to draw
 * them, and a Vote reply stores the flag and reloads. The button handlers index into the option
 * list that a getPolls reply fills.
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

public class PollsFragment2 extends Fragment {

    private static FragmentActivity myContext;
    Context context;
    String validTill;
    /**
     * Options of the shown poll in server order; index 0 to 3 maps to radioButton1 to
     * radioButton4, and each getPolls reply replaces the list with a new one.
     */
    ArrayList<PollsAnswerOptionsJsonData> pollsAnswerOptionsJsonDatas;
    /**
     * Integer vote counts parsed from result1 to result4, used as the pie slice values.
     */
    int res1, res2, res3, res4;
    TextView vote;
    /**
     * Strings shared between the network callbacks and the view code; showResult is "true" once a
     * vote for pollId has been recorded in preferences.
     */
    String userId, pollId, pollOptionsId, showResult, options1, options2, options3, options4, question, result1, result2, result3, result4, totalVotes;
    PieChart mPieChart;
    TextView tvResult1, tvResult2, tvResult3, tvResult4;
    TextView textViewQues;
    TextView tvTotalVotes;
    public MainActivity activity;
    RadioGroup radioGroup;
    RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    /**
     * Panel holding the counts and chart, made visible after a vote, when the flag is stored, or
     * once voting has closed.
     */
    RelativeLayout rlResult;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before pollApi runs, because the request and every toast in its callbacks use this
        // context.
        context = getActivity();

        // getParams ignores the option id for getPolls, so the empty string only fills the
        // argument.
        pollApi("getPolls","getPolls","");
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        myContext = getActivity();
        Context con = getActivity();
        userId = CommonUtils.getStringPreferences(con,"user_id");
        // On a first attach pollId has not been parsed yet, so string concatenation builds the key
        // "showResultnull"; the per-poll flag is read again after getPolls sets pollId.
        showResult = CommonUtils.getStringPreferences(con,"showResult"+pollId);
        // Hands the host activity to the superclass rather than the context passed in.
        super.onAttach(con);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_polls, container, false);


        // Reads the current page of PollsActivity's static pager for logging only.
        CommonUtils.showLogMesage("Poll questions pages","position = "+ PollsActivity.mViewPager.getCurrentItem());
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

        // Fixed placeholder labels; addRadioButtons overwrites all four with the poll's option
        // names and counts once a reply arrives.
        tvResult1.setText("Modi : "+result1);
        tvResult2.setText("Rahul : "+result2);
        tvResult3.setText("Mayavati : "+result3);
        tvResult4.setText("Akhilesh : "+result4);
        tvTotalVotes.setText(totalVotes);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        // Hidden until the poll's options have loaded.
        radioGroup.setVisibility(View.GONE);
        rlResult = (RelativeLayout) rootView.findViewById(R.id.rlResult);

        // Uses the flag read in onAttach, so an already stored flag shows the results before any
        // reply.
        if(showResult.equals("true")){
            rlResult.setVisibility(View.VISIBLE);
        }


        // Only records the chosen option's id; nothing is sent until the submit button is pressed.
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
        vote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

              // Works out the choice again from the checked states instead of relying on the
              // listener. The radio group allows at most one checked button, and with none checked
              // only a toast is shown and no request is sent.
              if (radioButton1.isChecked()){
                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(0).getId();
                    pollApi("Vote","Vote",pollOptionsId);
                }else if (radioButton2.isChecked()){
                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(1).getId();
                    pollApi("Vote","Vote",pollOptionsId);
                } else if (radioButton3.isChecked()){
                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(2).getId();
                    pollApi("Vote","Vote",pollOptionsId);
                }else if (radioButton4.isChecked()){
                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(3).getId();
                    pollApi("Vote","Vote",pollOptionsId);
                } else {
                    CommonUtils.showToast(context,"Please Select Any Option");
                }
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the main menu's items to the options menu this fragment contributes.
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, which reports each selection as handled.
        super.onOptionsItemSelected(item);

        item.getItemId();
        return true;
    }




    /**
     * Builds the JSON request body for an action. getPolls and any unknown action send only
     * {"action": action}, while Vote also sends user_id, the pollId of the last getPolls reply and
     * the option id. For example, userId "7", pollId "12" and option "40" give
     * {"action":"Vote","user_id":"7","poll_id":"12","poll_option_id":"40"}. org.json drops a key
     * whose value is put as null.
     */
    public JSONObject getParams(String action, String pollOptionId) {

        if (action.equals("getPolls")) {
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("action", "getPolls");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo;
        } else if (action.equals("Vote")) {
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("action", "Vote");
                jo.put("user_id", userId);
                jo.put("poll_id", pollId);
                jo.put("poll_option_id", pollOptionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo;

        } else {
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jo;
        }
    }

    /**
     * Sends a POST with the body from getParams, and the final action decides how the JSON reply
     * is handled. A failure shows a connection toast, and a non-JSON reply is only printed.
     * Callers pass the same string as action and url.
     */
    public void pollApi(final String action, String url, String pollOptionId) {
        VolleyRequest.POST_METHOD_JSON_OBJECT(context, url, getParams(action, pollOptionId), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error"+message );
                CommonUtils.showToast(context, "Check your connection!!");

            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS"+response);

            }

            @Override
            public void onResponseJsonObj(JSONObject jsonObj) {
                CommonUtils.showLogMesage("MainActivity",""+jsonObj.toString());
                Gson gson = new Gson();
                // Gson maps the whole reply only to read its status field; when it yields null,
                // the reply is ignored.
                JsonParserData jsonData = gson.fromJson(jsonObj.toString(), JsonParserData.class);
                if (jsonData != null) {
                    switch (action) {
                        case "getPolls":
                            try {
                                JSONArray polls = jsonObj.getJSONArray("polls");
                                // This page reads only the second poll (index 1), as each
                                // sibling page reads its own poll by index.
                                for(int i=1;i<2;i++){
                                    // The poll entry with its nested poll, options and result
                                    // objects; a missing key throws JSONException, which skips the
                                    // rest of the parse and shows the "could not be loaded" toast.
                                    JSONObject jsonObject = polls.getJSONObject(i).getJSONObject("poll");
                                    JSONArray jsonArray = polls.getJSONObject(i).getJSONArray("options");
                                    // Set before anything else is parsed, because the Vote body
                                    // and the preference key both use it.
                                    pollId = jsonObject.getString("id");
                                    Log.d("ACTION_POLLS ", "User Info == " + jsonObject.toString());
                                    Log.d("ACTION_POLLS ", "subject == " + jsonObject.getString("subject"));
                                    Log.d("ACTION_POLLS ", "id == " + jsonObject.getString("id"));
                                    Log.d("ACTION_POLLS ", "jsonArray1 == " + jsonArray.toString());
                                    Log.d("ACTION_POLLS ", "jsonArray1 == " + jsonArray.opt(i));
                                    Log.d("ACTION_POLLS ", "Answer == " + jsonArray.length());
                                    Log.d("ACTION_POLLS ", "Polls Length == " + polls.length());

                                    validTill = jsonObject.getString("end_date");
                                    // Keeps the first ten characters, the date part that the
                                    // yyyy-MM-dd pattern in addRadioButtons parses.
                                    validTill = validTill.substring(0, 10);

                                    JSONObject resultObject = polls.getJSONObject(i).getJSONObject("result");
                                    totalVotes = resultObject.getString("total_votes");

                                    // A fresh list on each reply, so a reload after voting does
                                    // not append the options a second time.
                                    pollsAnswerOptionsJsonDatas = new ArrayList<>();

                                    // Each option must carry all six keys; one missing key throws
                                    // and ends this parse.
                                    for(int k=0; k<jsonArray.length(); k++){

                                        PollsAnswerOptionsJsonData pollsAnswerOptionsJsonData = new PollsAnswerOptionsJsonData();
                                        JSONObject optionObject = jsonArray.getJSONObject(k);
                                        pollsAnswerOptionsJsonData.setId(optionObject.getString("id"));
                                        pollsAnswerOptionsJsonData.setPoll_id(optionObject.getString("poll_id"));
                                        pollsAnswerOptionsJsonData.setName(optionObject.getString("name"));
                                        pollsAnswerOptionsJsonData.setCreated(optionObject.getString("created"));
                                        pollsAnswerOptionsJsonData.setModified(optionObject.getString("modified"));
                                        pollsAnswerOptionsJsonData.setStatus(optionObject.getString("status"));
                                        pollsAnswerOptionsJsonDatas.add(pollsAnswerOptionsJsonData);

                                    }
                                    // Counts in result.options are keyed by option name, not by
                                    // option id.
                                    JSONObject resultOptionsObject = polls.getJSONObject(i).getJSONObject("result").getJSONObject("options");
                                    for(int k=0; k<pollsAnswerOptionsJsonDatas.size(); k++){
                                        resultOptionsObject = polls.getJSONObject(i).getJSONObject("result").getJSONObject("options");
                                        // Only the first four names are kept. With fewer options,
                                        // the later name fields keep what they held before, which
                                        // is null on a first load.
                                        if(k == 0){
                                            options1 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        }else if(k == 1){
                                            options2 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        }else if(k == 2){
                                            options3 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        }else if(k == 3){
                                            options4 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        }
                                        // getString throws when an option name has no count entry,
                                        // which ends the parse before the screen is updated.
                                        Log.d("ACTION_POLLS ", "result == " + pollsAnswerOptionsJsonDatas.get(k).getName() +" = "+resultOptionsObject.getString(pollsAnswerOptionsJsonDatas.get(k).getName()));
                                    }
                                    // optString falls back to "0" when the name has no count.
                                    result1 = resultOptionsObject.optString(options1, "0");
                                    result2 = resultOptionsObject.optString(options2, "0");
                                    result3 = resultOptionsObject.optString(options3, "0");
                                    // A fourth name that is null or the literal text "null" counts
                                    // as zero; otherwise the count must be present.
                                    if(options4 == null || options4.equals("null")) {
                                        result4 = "0";
                                    }else {
                                        result4 = resultOptionsObject.getString(options4);
                                    }
                                    question = jsonObject.getString("subject");
                                    textViewQues.setText(question);
                                    res1 = Integer.parseInt(result1);
                                    res2 = Integer.parseInt(result2);
                                    res3 = Integer.parseInt(result3);
                                    // A "0" here, for example from a poll with only three options,
                                    // gives res4 0 without parsing.
                                    if(result4.equals("0")) {
                                        res4 = 0;
                                    }
                                    else {
                                        res4 = Integer.parseInt(result4);
                                    }
                                    // Draws the options, counts and chart from the fields set
                                    // above.
                                    addRadioButtons(0);
                                }

                            }  catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.showToast(context, "Polls could not be loaded");
                            }
                            // Reads the flag again now that pollId is known; this runs even after
                            // a parse failure and then uses whatever pollId was last set.
                            showResult = CommonUtils.getStringPreferences(context,"showResult"+pollId);
                            if(showResult.equals("true")){
                                rlResult.setVisibility(View.VISIBLE);
                            }
                            break;

                        case "Vote":
                            // The reply's status text is both the toast message and the test for a
                            // recorded vote.
                            String message = jsonData.status;
                            CommonUtils.showToast(context,message);
                            // Stores the flag under the key read after getPolls before showing the
                            // panel, so the panel stays visible even if the fragment is recreated.
                            // Only a stored or earlier vote does so, and the counts are then
                            // reloaded.
                            if(message.equals("success") || message.equals("Your vote already had submitted.")){
                                CommonUtils.saveStringPreferences(context,"showResult"+pollId,"true");
                                pollApi("getPolls","getPolls","");
                                rlResult.setVisibility(View.VISIBLE);
                            }

                            break;
                    }
                }
            }
        });
    }

    /**
     * Draws the parsed poll. A poll past its end day shows only results with voting closed, while
     * an open poll shows one button per option. Counts and chart are drawn in both cases.
     */
    public void addRadioButtons(int indexRot) {
        // A reply that comes after the page has left its screen has nothing to fill.
        if (!isAdded()) {
            return;
        }
        // Parsed in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(validTill);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The end date parses to midnight at the start of that day in the device's default time
        // zone, so voting closes a day later, when the end day ends.
        if (System.currentTimeMillis() > date.getTime() + 24 * 60 * 60 * 1000) {
            // Once closed, the choices are hidden, the button cannot be pressed and the results
            // show whatever flag is stored.
            radioGroup.setVisibility(View.GONE);
            vote.setText("Voting Closed");
            vote.setClickable(false);
            rlResult.setVisibility(View.VISIBLE);
        } else {
            radioButton1.setText(options1);
            radioButton2.setText(options2);
            radioButton3.setText(options3);
            radioButton4.setText(options4);
            // Only the poll's own options can be chosen.
            radioGroup.setVisibility(View.VISIBLE);
            // For example, three options show buttons one to three and hide the fourth.
            radioButton1.setVisibility(pollsAnswerOptionsJsonDatas.size() > 0 ? View.VISIBLE : View.GONE);
            radioButton2.setVisibility(pollsAnswerOptionsJsonDatas.size() > 1 ? View.VISIBLE : View.GONE);
            radioButton3.setVisibility(pollsAnswerOptionsJsonDatas.size() > 2 ? View.VISIBLE : View.GONE);
            radioButton4.setVisibility(pollsAnswerOptionsJsonDatas.size() > 3 ? View.VISIBLE : View.GONE);
        }

        // Each label reads "name : count", using the fields from the latest getPolls reply.
        tvResult1.setText(options1+" : "+result1);
        tvResult2.setText(options2+" : "+result2);
        tvResult3.setText(options3+" : "+result3);
        tvResult4.setText(options4+" : "+result4);
        tvTotalVotes.setText(totalVotes);

        // Cleared first, so a reload redraws the chart instead of adding a second set of slices.
        // All four slices are always added, and options that are absent have zero values.
        mPieChart.clearChart();
        mPieChart.addPieSlice(new PieModel(options1, res1, getResources().getColor(R.color.graph_yellow)));
        mPieChart.addPieSlice(new PieModel(options2, res2, getResources().getColor(R.color.graph_choco)));
        mPieChart.addPieSlice(new PieModel(options3, res3, getResources().getColor(R.color.graph_pink)));
        mPieChart.addPieSlice(new PieModel(options4, res4, getResources().getColor(R.color.graph_blue)));
        // Starts the chart's animation after the slices are added.
        mPieChart.startAnimation();
    }



    @Override
    public void onStart() {
        // Adds nothing to the default start behaviour.
        super.onStart();
    }
}
