/*
 * Loads every poll from the server, shows only the third one, lets the user vote on one of up to
 * four options, and draws the vote counts as text and a pie chart. onActivityCreated sends a
 * "getPolls" request through pollApi, whose response handler fills the fields with the poll id,
 * end date, option names and counts, then calls addRadioButtons to render them. The vote button
 * sends a "Vote" request with the chosen option id. A stored accepted vote sets a per-poll
 * "showResult" preference and triggers a fresh "getPolls" load. The views found in onCreateView
 * must exist before any response arrives, because the handler writes to them directly.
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

public class PollsFragment3 extends Fragment {

	TextView textViewQues;
	PieChart mPieChart;
	RelativeLayout rlResult;
	TextView tvTotalVotes,tvResult1,tvResult2,tvResult3,tvResult4;
	RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
	RadioGroup radioGroup;

	private static FragmentActivity myContext;
	/**
	 * Poll state filled by the "getPolls" response. options1 to options4 are option names, and
	 * result1 to result4 are their counts as strings. validTill is the yyyy-MM-dd part of the end
	 * date, pollOptionsId is the selected option's id, and showResult holds the stored
	 * "showResult"+pollId preference.
	 */
	String pollId, question, options1, options2, options3, options4, result1,
			result2, result3, result4,totalVotes,validTill,pollOptionsId,userId,showResult;
	/**
	 * Integer forms of result1 to result4, used as the pie slice values.
	 */
	int res1, res2, res3, res4;
	/**
	 * Options of the shown poll in server order; index 0 to 3 lines up with radioButton1 to
	 * radioButton4, and each load builds a new list.
	 */
	ArrayList<PollsAnswerOptionsJsonData> pollsAnswerOptionsJsonDatas;
	TextView vote;
	public MainActivity activity;


	public PollsFragment3() {
	}

	Context context;


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context has to be set before pollApi runs, since the request and every toast in its
		// listener use it.
		context = getActivity();
		pollApi("getPolls","getPolls","");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Context context) {

		myContext = getActivity();
		FragmentActivity hostActivity = getActivity();

		userId = CommonUtils.getStringPreferences(hostActivity, "user_id");
		// On first attach pollId has not been loaded yet, so string concatenation makes this key
		// "showResultnull"; the per-poll key is read again once polls load.
		showResult = CommonUtils.getStringPreferences(hostActivity, "showResult"+pollId);

		super.onAttach(hostActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_polls, container, false);

		CommonUtils.showLogMesage("Poll questions pages","position = "+PollsActivity.mViewPager.getCurrentItem());

		textViewQues = (TextView) view.findViewById(R.id.section_label);
		mPieChart = (PieChart) view.findViewById(R.id.piechart);
		tvResult1 = (TextView) view.findViewById(R.id.tvResult1);
		tvResult2 = (TextView) view.findViewById(R.id.tvResult2);
		tvResult3 = (TextView) view.findViewById(R.id.tvResult3);
		tvResult4 = (TextView) view.findViewById(R.id.tvResult4);
		tvTotalVotes = (TextView) view.findViewById(R.id.tvTotalVotes);

		radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) view.findViewById(R.id.radioButton3);
		radioButton4 = (RadioButton) view.findViewById(R.id.radioButton4);
		radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		// Hidden until the poll's options have loaded.
		radioGroup.setVisibility(View.GONE);

		rlResult = (RelativeLayout) view.findViewById(R.id.rlResult);
		// Shows the results panel straight away when this poll was already voted on, before the
		// network reply arrives.
		if(showResult.equals("true"))
		{
			rlResult.setVisibility(View.VISIBLE);
		}


		// Records the selected option's id. The buttons stay hidden until options load and only as
		// many are shown as the poll has, so the get index stays within the list.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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

		vote = (TextView) view.findViewById(R.id.btnSubmitVote);
		// Checks the buttons again on click instead of relying on the listener's pollOptionsId,
		// and sends a Vote request for the first checked one. With nothing checked it only shows a
		// toast.
		vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
					}
					else {
						CommonUtils.showToast(context,"Please Select Any Option");
					}
			}
		});

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		item.getItemId();
		return true;
	}

	/**
	 * "getPolls" sends only the action. "Vote" also sends the user, the current pollId and the
	 * chosen option. Any other action is sent bare.
	 */
	public JSONObject getParams(String action,String pollOptionId) {
		// With org.json, put with a null value drops that key, so a null userId or pollId leaves
		// that field out of the Vote body.
		JSONObject jsonObject = null;

		if(action.equals("getPolls"))
		{
			try {
				jsonObject = new JSONObject();
				jsonObject.put("action", "getPolls");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		else if(action.equals("Vote"))
		{

			try {
				jsonObject = new JSONObject();
				jsonObject.put("action", "Vote");
				jsonObject.put("user_id",userId);
				jsonObject.put("poll_id",pollId);
				jsonObject.put("poll_option_id",pollOptionId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jsonObject;
		}
		else
		{
			try {
				jsonObject = new JSONObject();
				jsonObject.put("action",action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

	}
	/**
	 * action picks the request body and the response branch. url is handed to VolleyRequest
	 * unchanged.
	 */
	public void pollApi(final String action, String url, String pollOptionId){
		// Both callers pass the action name as the url as well. Gson parsing of the reply only
		// serves to check for a non-null object and to read status for votes; the poll fields are
		// read from the raw JSONObject.
		VolleyRequest.POST_METHOD_JSON_OBJECT(context, url, getParams(action,pollOptionId), new VolleyResponseListener() {
			@Override
			public void onError(String message) {
				System.out.println("Error"+message);
				CommonUtils.showToast(context, "Check your connection!!");
			}

			@Override
			public void onResponse(Object response) {
				System.out.println("SUCCESS"+response);
			}

			@Override
			public void onResponseJsonObj(JSONObject response) {
				CommonUtils.showLogMesage("MainActivity",""+response.toString());
				 Gson gson = new Gson();

				JsonParserData jsonData = gson.fromJson(response.toString(),JsonParserData.class);

				if(jsonData!=null) {

					switch (action){

						case "getPolls":

							try {

								// The reply must hold a "polls" array in which each entry has
								// "poll", "options" and "result" objects. With fewer than three
								// polls, getJSONObject(2) throws and the catch shows the load
								// error toast.
								JSONArray jsonArray = response.getJSONArray("polls");

								// this fragment shows the third poll only
								for (int i = 2; i < 3 ; i++) {

									JSONObject pollObject = jsonArray.getJSONObject(i).getJSONObject("poll");
									JSONArray optionsArray = jsonArray.getJSONObject(i).getJSONArray("options");

									pollId = pollObject.getString("id");

									Log.d("ACTION_POLLS ","User Info == "+pollObject.toString());
									Log.d("ACTION_POLLS ","subject == "+pollObject.getString("subject"));
									Log.d("ACTION_POLLS ","id == "+pollObject.getString("id"));
									Log.d("ACTION_POLLS ","jsonArray1 == "+optionsArray.toString());
									// Index i is also used on the options array; opt logs null
									// when the poll has fewer than three options.
									Log.d("ACTION_POLLS ","jsonArray1 == "+optionsArray.opt(i));
									Log.d("ACTION_POLLS ","Answer == "+optionsArray.length());
									Log.d("ACTION_POLLS ","Polls Length == "+jsonArray.length());
									validTill = pollObject.getString("end_date");
									// Keeps the first ten characters, the yyyy-MM-dd date that
									// addRadioButtons parses, so end_date must be at least that
									// long.
									validTill = validTill.substring(0,10);

									JSONObject resultObject = jsonArray.getJSONObject(i).getJSONObject("result");
									totalVotes = resultObject.getString("total_votes");

									pollsAnswerOptionsJsonDatas = new ArrayList<PollsAnswerOptionsJsonData>();

									for (int j = 0; j < optionsArray.length(); j++) {

										PollsAnswerOptionsJsonData pollsAnswerOptionsJsonData = new PollsAnswerOptionsJsonData();
										JSONObject optionsObject = optionsArray.getJSONObject(j);

										pollsAnswerOptionsJsonData.setId(optionsObject.getString("id"));
										pollsAnswerOptionsJsonData.setPoll_id(optionsObject.getString("poll_id"));
										pollsAnswerOptionsJsonData.setName(optionsObject.getString("name"));
										pollsAnswerOptionsJsonData.setCreated(optionsObject.getString("created"));
										pollsAnswerOptionsJsonData.setModified(optionsObject.getString("modified"));
										pollsAnswerOptionsJsonData.setStatus(optionsObject.getString("status"));

										pollsAnswerOptionsJsonDatas.add(pollsAnswerOptionsJsonData);
									}

									// The result counts are keyed by option name, not by option
									// id, so each name must match a key in result.options.
									JSONObject resultOptionsObject = jsonArray.getJSONObject(i).getJSONObject("result").getJSONObject("options");

									for (int j = 0; j < pollsAnswerOptionsJsonDatas.size(); j++) {

										resultOptionsObject = jsonArray.getJSONObject(i).getJSONObject("result").getJSONObject("options");
										if (j == 0)
											options1 = pollsAnswerOptionsJsonDatas.get(j).getName();
										else if (j == 1)
											options2 = pollsAnswerOptionsJsonDatas.get(j).getName();

										else if (j == 2)
											options3 = pollsAnswerOptionsJsonDatas.get(j).getName();

										else if (j == 3)
											options4 = pollsAnswerOptionsJsonDatas.get(j).getName();

										// getString throws when an option name has no count in
										// result.options, so one unmatched name aborts the whole
										// load and leads to the error toast.
										Log.d("ACTION_POLLS ", "result == " + pollsAnswerOptionsJsonDatas.get(j).getName()+" = "+resultOptionsObject.getString(pollsAnswerOptionsJsonDatas.get(j).getName()));
									}

									// options1 to options3 are only assigned when the poll has at
									// least that many options; an unassigned one counts 0.
									result1 = resultOptionsObject.optString(options1, "0");
									result2 = resultOptionsObject.optString(options2, "0");
									result3 = resultOptionsObject.optString(options3, "0");
									CommonUtils.showLogMesage("options4",options4);
									// A fourth option that is missing, or whose name is the text
									// "null", counts as absent and gets zero votes.
									if(options4 == null || options4.equals("null"))
									{
										result4 = "0";
									}
									else
									{
										result4 = resultOptionsObject.getString(options4);
									}

									question = pollObject.getString("subject");

									textViewQues.setText(question);

									// Counts must be integer strings. For example, options Yes and
									// No with result options {"Yes":"5","No":"3"} give res1 5,
									// res2 3, and 0 for res3 and res4.
									res1 = Integer.parseInt(result1);
									res2 = Integer.parseInt(result2);
									res3 = Integer.parseInt(result3);
                                    if (result4.equals("0")){
                                         res4 = 0;
                                    }else
										res4 = Integer.parseInt(result4);

								// Called only after every field for the poll is set, because it
								// reads them all.
								addRadioButtons(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								CommonUtils.showToast(context, "Polls could not be loaded");
							}

							// Read again now that pollId holds the real id, so a vote stored for
							// this poll reveals its results after a reload.
							showResult = CommonUtils.getStringPreferences(context, "showResult"+pollId);
							if(showResult.equals("true"))
							{
								rlResult.setVisibility(View.VISIBLE);
							}

							break;

						case "Vote":

							// The server's status text is shown to the user as is, and it also
							// decides below whether the vote counts as stored.
							String message = jsonData.status;
							CommonUtils.showToast(context,message);
							// Stores a per-poll flag so results stay visible on later loads of
							// this poll, once the vote is stored or was already, and reloads the
							// counts.
							if(message.equals("success") || message.equals("Your vote already had submitted.")){
								CommonUtils.saveStringPreferences(context,"showResult"+pollId,"true");
								// Reloads so the counts include the new vote; the panel is made
								// visible at once, without waiting for that reply.
								pollApi("getPolls","getPolls","");
								rlResult.setVisibility(View.VISIBLE);
							}
							break;
					}
				}
			}
		});
	}

	public void addRadioButtons(int i) {
		// A reply that comes after the page has left its screen has nothing to fill.
		if (!isAdded()) {
			return;
		}
		Date date = null;
		long endDate = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The date is parsed to midnight in the device's time zone. Voting therefore closes a
			// day later, when the end date ends.
			date = sdf.parse(validTill);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// One day is 24*60*60*1000 = 86,400,000 ms, which still fits in an int before it is added
		// to the long time.
		endDate = date.getTime() + 24 * 60 * 60 * 1000;

		// After the end, choosing is hidden, the vote button stops reacting and the results are
		// forced visible, whatever the stored preference says.
		if (System.currentTimeMillis() > endDate) {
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
			radioButton1.setVisibility(pollsAnswerOptionsJsonDatas.size() > 0 ? View.VISIBLE : View.GONE);
			radioButton2.setVisibility(pollsAnswerOptionsJsonDatas.size() > 1 ? View.VISIBLE : View.GONE);
			radioButton3.setVisibility(pollsAnswerOptionsJsonDatas.size() > 2 ? View.VISIBLE : View.GONE);
			radioButton4.setVisibility(pollsAnswerOptionsJsonDatas.size() > 3 ? View.VISIBLE : View.GONE);
		}

		// The result lines and total are filled in both branches, so they are ready whenever
		// rlResult is shown.
		tvResult1.setText(options1+" : "+result1);
		tvResult2.setText(options2+" : "+result2);
		tvResult3.setText(options3+" : "+result3);
		tvResult4.setText(options4+" : "+result4);

		tvTotalVotes.setText(totalVotes);

		// Slice sizes are the parsed vote counts.
		mPieChart.clearChart();
		mPieChart.addPieSlice(new PieModel(options1, res1, getResources().getColor(R.color.graph_yellow)));
		mPieChart.addPieSlice(new PieModel(options2, res2, getResources().getColor(R.color.graph_choco)));
		mPieChart.addPieSlice(new PieModel(options3, res3, getResources().getColor(R.color.graph_pink)));
		mPieChart.addPieSlice(new PieModel(options4, res4, getResources().getColor(R.color.graph_blue)));
		mPieChart.startAnimation();

	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}

	
}
