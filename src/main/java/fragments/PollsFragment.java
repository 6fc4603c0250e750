/*
 * Shows a single poll, lets the user vote on it and shows the counts so far. Once the activity
 * exists, a getPolls request is posted. The response handler fills fields with the first poll's
 * id, question, end date, up to four option names and their vote counts, then calls
 * addRadioButtons to draw the choices, the result lines and a pie chart. A vote posts the chosen
 * option's id. When the server accepts it, a per-poll flag is saved in preferences so results stay
 * visible, and the poll is loaded again. The click handlers read the option list the response
 * built, so a poll must have loaded before a choice can be made.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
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

public class PollsFragment extends Fragment {

    /**
     * Set from the first poll's "id" in each getPolls response. It goes into the Vote body and
     * into the preference key that remembers a vote.
     */
    String pollId;
    String userId;
    Context context;
    PieChart mPieChart;
    TextView textViewQues, tvResult1,tvResult2,tvResult3,tvResult4, tvTotalVotes, vote;
    RadioButton radioButton1,radioButton2,radioButton3,radioButton4;
    RadioGroup radioGroup;
    RelativeLayout rlResult;
    /**
     * Vote counts parsed from result1..result4; they become the pie slice sizes.
     */
    int res1,res2,res3,res4;
    public MainActivity activity;
    /**
     * Static, so it is shared by every instance of this fragment; onAttach assigns it.
     */
    private static FragmentActivity myContext;
    /**
     * Holds the preference stored under "showResult" + pollId. The text "true" means results
     * should be visible.
     */
    String showResult;
    String pollOptionsId;
    String question;
    String totalVotes;
    String options1, options2, options3, options4, result1, result2, result3, result4;
    /**
     * One entry per option of the loaded poll, in response order. Radio button n maps to index n -
     * 1.
     */
    ArrayList<PollsAnswerOptionsJsonData> pollsAnswerOptionsJsonDatas;
    /**
     * End date cut to its first ten characters, in yyyy-MM-dd form, for addRadioButtons to parse.
     */
    String validTill;
    /**
     * Assigned in addRadioButtons from validTill and read there to decide whether voting has
     * closed.
     */
    Date date = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be set before pollApi, because the request and every toast in its callbacks use
        // context.
        context = getActivity();
        pollApi("getPolls", "getPolls", "");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        // Here activity is the parameter, which hides the MainActivity field. It is overwritten
        // with getActivity(), and that value is used for the preference reads and passed to super.
        myContext = getActivity();
        activity = getActivity();
        userId = CommonUtils.getStringPreferences(activity, "user_id");
        // Built from pollId as it stands at attach time. The getPolls branch reads the key again
        // once the response has set pollId.
        showResult = CommonUtils.getStringPreferences(activity, "showResult"+pollId);

        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_polls, container, false);

        CommonUtils.showLogMesage("Poll questions pages", "position = "+ PollsActivity.mViewPager.getCurrentItem());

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

        // showResult was read in onAttach, which runs before onCreateView. Results start out shown
        // when a vote was already recorded under that key.
        if(showResult.equals("true")){ rlResult.setVisibility(View.VISIBLE); }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the id of the option at the button's index. A button only shows when its
                // index exists in pollsAnswerOptionsJsonDatas, so the get calls stay in range.
                switch(checkedId) {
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

                // The option id is looked up again from whichever button is checked, so the vote
                // does not depend on the change listener having run. With nothing checked, no
                // request is sent.
                if(radioButton1.isChecked()) {

                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(0).getId();
                    pollApi("Vote", "Vote", pollOptionsId);

                } else if(radioButton2.isChecked()) {

                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(1).getId();
                    pollApi("Vote", "Vote", pollOptionsId);

                } else if(radioButton3.isChecked()) {

                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(2).getId();
                    pollApi("Vote", "Vote", pollOptionsId);

                } else if(radioButton4.isChecked()){

                    pollOptionsId = pollsAnswerOptionsJsonDatas.get(3).getId();
                    pollApi("Vote", "Vote", pollOptionsId);

                } else {

                    CommonUtils.showToast(context,"Please Select Any Option");
                }

            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The id is read but not used. Every menu item is reported as handled, because the method
        // always returns true.
        item.getItemId();

        return true;
    }

    /**
     * Builds the request body; "action" is always present. Example: getParams("Vote", "7") gives
     * {"action":"Vote","user_id":userId,"poll_id":pollId,"poll_option_id":"7"}. Any action other
     * than "getPolls" or "Vote" sends only its own name.
     */
    public JSONObject getParams(String action, String pollOptionId) {

        if (action.equals("getPolls")) {
            JSONObject jsonObject = null;
            // The object is created before any put. If a put throws, the object is still returned,
            // holding only the keys added so far.
            try {
                jsonObject = new JSONObject();
                jsonObject.put("action", "getPolls");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        } else if (action.equals("Vote")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("action", "Vote");
                jsonObject.put("user_id", userId );
                jsonObject.put("poll_id", pollId);
                jsonObject.put("poll_option_id", pollOptionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        } else {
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
     * action picks both the request body and the branch that handles the response; url is passed
     * to VolleyRequest as given.
     */
    public void pollApi(final String action, String url, String pollOptionId) {
        // The response is handled according to action, which the listener captures. Network
        // failures reach onError and only show a toast.
        VolleyRequest.POST_METHOD_JSON_OBJECT(context, url, getParams(action, pollOptionId), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
                CommonUtils.showToast(context, "Check your connection!!");
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }

            @Override
            public void onResponseJsonObj(JSONObject response) {
                CommonUtils.showLogMesage("MainActivity", "" + response.toString());

                Gson gson = new Gson();
                // Gson maps the whole response onto JsonParserData. Only a non-null result goes on
                // to the action switch. The Vote branch reads status from it, while the getPolls
                // branch walks the raw JSONObject.
                final JsonParserData data = gson.fromJson(response.toString(), JsonParserData.class);

                if (data != null) {

                    switch (action) {
                        case "getPolls":

                            try {
                                // Each element of "polls" holds three objects: "poll" (id,
                                // subject, end_date), "options" (an array of option records) and
                                // "result" (total_votes plus an "options" map).
                                JSONArray jsonArray = response.getJSONArray("polls");

                                // Only the first poll is shown
                                for (int i = 0; i < 1; i++) {

                                    JSONObject pollObject = jsonArray.getJSONObject(i).getJSONObject("poll");
                                    JSONArray optionsArray = jsonArray.getJSONObject(i).getJSONArray("options");
                                    // Stored before any UI work, so a Vote sent later and the
                                    // preference lookup below both use this poll's id.
                                    pollId = pollObject.getString("id");

                                    Log.d("ACTION_POLLS ", "User Info == " + pollObject.toString());
                                    Log.d("ACTION_POLLS ", "subject == " + pollObject.getString("subject"));
                                    Log.d("ACTION_POLLS ", "id == " + pollObject.getString("id"));
                                    Log.d("ACTION_POLLS ", "jsonArray1 == " + optionsArray.toString());
                                    Log.d("ACTION_POLLS ", "jsonArray1 == " + optionsArray.opt(i));
                                    Log.d("ACTION_POLLS ", "Answer == " + optionsArray.length());
                                    Log.d("ACTION_POLLS ", "Polls Length == " + jsonArray.length());
                                    validTill =  pollObject.getString("end_date");
                                    validTill = validTill.substring(0, 10);

                                    JSONObject resultObject = jsonArray.getJSONObject(i).getJSONObject("result");

                                    totalVotes = resultObject.getString("total_votes");

                                    pollsAnswerOptionsJsonDatas = new ArrayList<PollsAnswerOptionsJsonData>();

                                    // Every option record must carry all six string fields. A
                                    // missing one throws JSONException, which skips the rest of
                                    // the load and shows the failure toast.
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

                                    // The result "options" object is keyed by option name, not id.
                                    // For example, {"Yes":"12","No":"3"} gives the option named
                                    // Yes a count of 12.
                                    JSONObject resultOptionsObject = jsonArray.getJSONObject(i).getJSONObject("result").getJSONObject("options");

                                    for (int k = 0; k < pollsAnswerOptionsJsonDatas.size(); k++) {

                                        resultOptionsObject = jsonArray.getJSONObject(i).getJSONObject("result").getJSONObject("options");

                                        // Only the first four names are kept, because the layout
                                        // has four radio buttons and four result lines. Any
                                        // further options still make the list longer.
                                        if(k == 0){
                                            options1 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        } else if (k == 1){
                                            options2 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        } else if (k == 2){
                                            options3 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        } else if (k == 3){
                                            options4 = pollsAnswerOptionsJsonDatas.get(k).getName();
                                        }

                                        // getString throws when an option name has no entry in the
                                        // result map. That aborts the load through the
                                        // JSONException handler.
                                        Log.d("ACTION_POLLS ", "result == " + pollsAnswerOptionsJsonDatas.get(k).getName() + " = " + resultOptionsObject.getString(pollsAnswerOptionsJsonDatas.get(k).getName()));

                                    }

                                    // optString falls back to "0" when the name has no entry in
                                    // the result map, so options without votes parse as zero.
                                    result1 = resultOptionsObject.optString(options1, "0");
                                    result2 = resultOptionsObject.optString(options2, "0");
                                    result3 = resultOptionsObject.optString(options3, "0");
                                    CommonUtils.showLogMesage("options4",options4);
                                    // A fourth option that is absent, or whose name is the text
                                    // "null", counts as "0". Otherwise its count must be in the
                                    // map, or getString throws.
                                    if(options4 == null || options4.equals("null")){ result4 = "0"; } else { result4 = resultOptionsObject.getString(options4); }
                                    question = pollObject.getString("subject");
                                    textViewQues.setText(question);
                                    // Counts must be whole-number strings. For example, "12"
                                    // becomes 12, while a value like "12.0" would make parseInt
                                    // throw NumberFormatException, which this catch does not
                                    // handle.
                                    res1 = Integer.parseInt(result1);
                                    res2 = Integer.parseInt(result2);
                                    res3 = Integer.parseInt(result3);
                                    if(result4.equals("0")) {res4 = 0;} else { res4 = Integer.parseInt(result4); }
                                    addRadioButtons(res4);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.showToast(context, "Polls could not be loaded");
                            }

                            // This runs after the try, even when parsing failed, and uses the
                            // pollId just read. It reveals results for a poll this device has
                            // already voted on.
                            showResult = CommonUtils.getStringPreferences(context, "showResult" + pollId);
                            if(showResult.equals("true")){ rlResult.setVisibility(View.VISIBLE); }

                            break;
                        case "Vote":
                            // The server's status text is shown as the toast whatever it says.
                            // Only the two exact strings below count as a recorded vote.
                            String resp = data.status;
                            CommonUtils.showToast(context, resp);
                            if(resp.equals("success") || resp.equals("Your vote already had submitted.")){
                                // Remembers the vote per poll, so results show on later loads.
                                // Reloading then refreshes the counts and the chart.
                                CommonUtils.saveStringPreferences(context, "showResult" + pollId, "true");
                                pollApi("getPolls", "getPolls","");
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
     * Fills the whole poll view from the fields the getPolls branch set, so it must run after
     * those are assigned. The result argument is not read.
     */
    public void addRadioButtons(int result){
        // A reply that comes after the page has left its screen has nothing to fill.
        if (!isAdded()) {
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // runOnUiThread runs the action at once when called on the UI thread. Otherwise it queues
        // the action, and date keeps its earlier value until the action runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    date = sdf.parse(validTill);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // The parsed date is midnight at the start of that day in the device time zone, so voting
        // stays open a day past it, through the whole end day.
        if (System.currentTimeMillis() > date.getTime() + 24 * 60 * 60 * 1000) {
            // A closed poll hides the choices, disables the vote button and always shows the
            // results.
            radioGroup.setVisibility(View.GONE);
            vote.setText("Voting Closed");
            vote.setClickable(false);
            rlResult.setVisibility(View.VISIBLE);
        } else {
            // All four texts are set even when the poll has fewer options. The visibility checks
            // below then hide the buttons that have no option.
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

        // Each line reads "name : count". The raw strings from the response are shown, not the
        // parsed ints.
        tvResult1.setText(options1 + " : " + result1);
        tvResult2.setText(options2 + " : " + result2);
        tvResult3.setText(options3 + " : " + result3);
        tvResult4.setText(options4 + " : " + result4);

        // Shown exactly as the server's "total_votes" string, with no sum computed here.
        tvTotalVotes.setText(totalVotes);

        // Clearing first stops slices from piling up when a vote triggers a reload. Four slices
        // are always added, in a fixed colour order, with size zero for missing options.
        mPieChart.clearChart();
        mPieChart.addPieSlice(new PieModel(options1, res1, ContextCompat.getColor(context, R.color.graph_yellow)));
        mPieChart.addPieSlice(new PieModel(options2, res2, ContextCompat.getColor(context, R.color.graph_choco)));
        mPieChart.addPieSlice(new PieModel(options3, res3, ContextCompat.getColor(context, R.color.graph_pink)));
        mPieChart.addPieSlice(new PieModel(options4, res4, ContextCompat.getColor(context, R.color.graph_blue)));

        // To animate the pie chart
        mPieChart.startAnimation();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
