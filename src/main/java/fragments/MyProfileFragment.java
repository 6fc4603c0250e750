/*
 * Shows the signed-in user's profile: the name and mobile number from stored preferences, plus
 * follower and following counts, a photo and a list of liked news fetched with a JSON POST
 * request. onAttach reads the stored user id and onActivityCreated stores the context.
 * onCreateView binds the views and the click handlers that open the edit and follower screens.
 * Every onStart and every pull-to-refresh calls _loadAPI with "getUser". Its callback parses the
 * reply with Gson, writes the counts and photo, and puts a new UserLikePostNewsAdapter on the
 * RecyclerView.
 */
package fragments;

import adapter.UserLikePostNewsAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.soltelor.EditProfileActivity;
import com.soltelor.FolllowersActivity;
import com.soltelor.MainActivity;
import com.soltelor.R;
import com.yalantis.phoenix.PullToRefreshView;

import data.FollowersJsonData;
import data.FollowingJsonData;
import data.JsonParserData;
import data.LikedNewsJsonData;
import data.ProfileUserJsonData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class MyProfileFragment extends Fragment {
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<ProfileUserJsonData> profileUserJsonDatas;
    private TextView textViewUser, textViewMobile, textViewFollowers, textViewFollowing;
    private CircleImageView imageViewProfile;
    private ArrayList<FollowersJsonData> followersJsonDatas;
    private ArrayList<FollowingJsonData> followingJsonDatas;
    private ArrayList<LikedNewsJsonData> likedNewsJsonDatas;
    public MainActivity activity;
    private PullToRefreshView mPullToRefreshView;

    /**
     * Set in onActivityCreated. Before that it is null, so the click handlers, Picasso, preference
     * calls and adapters only work once it has been assigned.
     */
    Context context;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // The context parameter is ignored and the host activity is used instead. The user id is
        // read once per attach, and getParams sends that copy with every getUser request.
        myContext = getActivity();
        userId = CommonUtils.getStringPreferences(myContext, "user_id");
        super.onAttach(myContext);
    }

    /**
     * Host activity that VolleyRequest receives as its context in _loadAPI.
     */
    private FragmentActivity myContext;
    private String userId;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.myprofile_fragment_layout, container, false);
        textViewUser = (TextView) rootView.findViewById(R.id.tvUser);
        textViewMobile = (TextView) rootView.findViewById(R.id.tvMobile);
        textViewFollowers = (TextView) rootView.findViewById(R.id.tvFollowers);
        textViewFollowing = (TextView) rootView.findViewById(R.id.tvFollowing);
        imageViewProfile = (CircleImageView) rootView.findViewById(R.id.imageViewProfile);
        mPullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
        // After a 2000 ms delay the spinner is hidden and getUser is sent again, so the spinner is
        // gone before the reply arrives.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        _loadAPI("getUser" , "getUser");
                    }
                }, 2000);
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The profile photo and the rlEdit row both open EditProfileActivity with no extras.
        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditProfileActivity.class);
                context.startActivity(intent);
            }
        });
        RelativeLayout rlEdit = (RelativeLayout) rootView.findViewById(R.id.rlEdit);
        rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditProfileActivity.class);
                context.startActivity(intent);
            }
        });

        // Followers and Following open the same activity and differ only in the "newsType" extra,
        // "Followers" or "Following".
        textViewFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FolllowersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsType", "Followers");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        textViewFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FolllowersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsType", "Following");
                intent.putExtras(bundle);
                context.startActivity(intent);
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
        item.getItemId();
        return true;
    }

    /**
     * Sends "getRecentNews". Its reply falls to the default branch of the switch, so it only
     * resets the four lists.
     */
    public void postJson() {
        _loadAPI("getRecentNews", "getRecentNews");
    }

    /**
     * action picks the request body in getParams and the branch taken in onResponseJsonObj, while
     * url is the endpoint passed to VolleyRequest. Every call shown passes the same string for
     * both.
     */
    public void _loadAPI(final String action, final String url) {
        VolleyRequest.POST_METHOD_JSON_OBJECT(myContext, url, getParams(action), new VolleyResponseListener() {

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
                CommonUtils.showLogMesage("MainActivity", "" + response.toString());
                Gson gson = new Gson();
                JsonParserData jsonParserData = gson.fromJson(response.toString(), JsonParserData.class);
                // The four lists are replaced on every response, before the null and action
                // checks, so even an unparsed or unhandled response leaves them empty. A fragment
                // that has left its screen shows nothing more.
                profileUserJsonDatas = new ArrayList<>();
                followersJsonDatas = new ArrayList<>();
                followingJsonDatas = new ArrayList<>();
                likedNewsJsonDatas = new ArrayList<>();

                // Stops on a reply Gson could not map, and when the fragment is no longer
                // attached, since getString and the views need a live fragment.
                if (jsonParserData == null || !isAdded()) {
                    return;
                }
                switch (action) {
                    case "getUser": {
                        // A count of "false" is shown as 0. For example, count_follower "12" gives
                        // "12", a line break and the followers label, while "false" gives "0" and
                        // the label. The counts are written before the status check, so they
                        // change even when the status is "fail".
                        if (!jsonParserData.count_following.equals("false")) {
                            textViewFollowing.setText(jsonParserData.count_following + "\n" + getString(R.string.following));
                        } else {
                            textViewFollowing.setText("0" + "\n" + getString(R.string.following));
                        }
                        if (!jsonParserData.count_follower.equals("false")) {
                            textViewFollowers.setText(jsonParserData.count_follower + "\n" + getString(R.string.followers));
                        } else {
                            textViewFollowers.setText("0" + "\n" + getString(R.string.followers));
                        }
                        try {
                            // A reply without "status" makes getString throw a JSONException. That
                            // is caught and printed, so the counts are kept but the list and photo
                            // are not updated.
                            String status = response.getString("status");
                            if (!status.equals("fail")) {
                                profileUserJsonDatas.addAll(jsonParserData.userinfo);
                                likedNewsJsonDatas.addAll(jsonParserData.likedNews);
                                // A response without a "follower" array logs "null".
                                CommonUtils.showLogMesage("MainActivity", "" + response.optJSONArray("follower"));
                                CommonUtils.showLogMesage("likedNewsJsonDatas", " likedNewsJsonDatas = " + likedNewsJsonDatas.toString());
                                // A new adapter is built on each successful reply from the freshly
                                // filled liked-news list.
                                adapter = new UserLikePostNewsAdapter(context, likedNewsJsonDatas);
                                recyclerView.setAdapter(adapter);
                                // The photo comes from the first userinfo entry. When it has a
                                // path, Picasso loads it into the round view and the same path is
                                // saved under "userPhoto".
                                if (profileUserJsonDatas.get(0).path != null) {
                                    Picasso.with(context).load(profileUserJsonDatas.get(0).path).into(imageViewProfile);
                                    CommonUtils.saveStringPreferences(context, "userPhoto", profileUserJsonDatas.get(0).path);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    }

                    default:
                        break;

                }
            }

        });
    }

    public JSONObject getParams(String action) {
        // getUser sends {"action":"getUser","user_id":userId}. Any other action sends only
        // {"action":action}. A JSONException is printed, and the object is returned as it stood
        // when put failed.
        if (action.equals("getUser")) {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("action", "getUser");
                object.put("user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        } else {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;

        }
    }
    @Override
    public void onStart() {
        // Runs each time the fragment starts, so the profile is fetched again on every return to
        // this screen. The name and mobile number come from preferences, not from the reply.
        CommonUtils.showLogMesage("FriendsPostFragenet", "onStart");

        _loadAPI("getUser", "getUser");
        textViewUser.setText(CommonUtils.getStringPreferences(context, "username"));
        textViewMobile.setText(CommonUtils.getStringPreferences(context, "mobile_no"));
        // Sets the list from the last reply right away. It is replaced when the new getUser reply
        // arrives.
        adapter = new UserLikePostNewsAdapter(context, likedNewsJsonDatas);
        recyclerView.setAdapter(adapter);
        super.onStart();
    }
}
