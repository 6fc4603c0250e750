/*
 * Shows one news item handed over in the launching Intent and lets the user like it, comment on it
 * and share a link. The "newsType" extra decides how the "rowItem" extra is read: as one of five
 * serializable row classes, or as a JSON string for notification news. Each path fills the
 * headline, content and images, stores newsId, and either hides the video block or starts the
 * YouTube player, which calls back into onInitializationSuccess with videoid. Every request goes
 * through upLoadAPI, which takes its body from getParams and routes the reply by the same action
 * string. Comments are fetched in onResume, after onCreate has set newsId, and again after each
 * successful post.
 */
package com.soltelor;

import adapter.CommentRecyclerViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import data.CategoryNewsJsonData;
import data.CommentsNewsJsonData;
import data.FriendsPostNewsJsonData;
import data.JsonParserData;
import data.LikedNewsJsonData;
import data.LocalNewsJsonData;
import data.RecentNewsJsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class DetailLocalNewsActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    EditText etComment;
    Button btnPostComment;
    /**
     * URL of the main picture, taken from the row item's path field or the notification's "path"
     * key.
     */
    String imagePath;
    /**
     * recyclerview holds comments
     */

    RecyclerView recyclerView;
    /**
     * Created anew on each successful getComments reply and then set on the list.
     */
    CommentRecyclerViewAdapter commentRecyclerViewAdapter;

    /**
     * Server id of the shown item, sent as news_id by every body getParams builds, so one of the
     * onCreate branches must set it before onResume fetches comments.
     */
    String newsId;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rebuilt from the server reply on each successful getComments; it is never appended to.
     */
    ArrayList<CommentsNewsJsonData> commentsNewsJsonDatas;
    /**
     * Read from the "user_id" preference at the end of onCreate and sent with likeNews and
     * postComments.
     */
    String userId;

    private Context context;

    YouTubePlayerView youTubePlayerView;
    RelativeLayout rlYoutube;
    /**
     * The row item's video_url; onInitializationSuccess cues it, and initialize is only called
     * when it is non-empty.
     */
    String videoid;
    /**
     * The "newsType" extra that picked the branch in onCreate.
     */
    String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_news);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);

        ImageView imageViewPath = (ImageView) findViewById(R.id.imageViewPath);

        ImageView imageViewSecond = (ImageView) findViewById(R.id.imageViewSecond);

        TextView tvHeadLine = (TextView) findViewById(R.id.tvHeadLine);

        TextView tvContent = (TextView) findViewById(R.id.tvContent);

        ImageView imageViewLike = (ImageView) findViewById(R.id.imageViewLike);
        ImageView imageViewShare = (ImageView) findViewById(R.id.imageViewShare);


        recyclerView = (RecyclerView) findViewById(R.id.recycleViewComments);

        rlYoutube = (RelativeLayout) findViewById(R.id.rlYoutube);

        // Tells the list that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        etComment = (EditText) findViewById(R.id.etComment);
        btnPostComment = (Button) findViewById(R.id.btnPostComment);
        //get bundle values

        Bundle bundle = getIntent().getExtras();

        // Each branch below casts "rowItem" to the class its newsType names; a newsType that
        // matches no branch leaves the text, images and video block as the layout set them and
        // newsId unset.
        value = getIntent().getExtras().getString("newsType");

        Log.d("bundle.toString", "News Type" + value);

        if (value.equals("getlocalNews")) {

            LocalNewsJsonData rowItem = (LocalNewsJsonData) bundle
                    .getSerializable("rowItem");

            tvHeadLine.setText(rowItem.title);

            tvContent.setText(rowItem.content);

            imagePath = rowItem.path;

            newsId = rowItem.id;

            Picasso.with(this).load(imagePath).into(imageViewPath);

            String image = rowItem.image;

            Picasso.with(this).load(image).into(imageViewSecond);

            videoid = rowItem.video_url;

            // An empty video_url hides the whole video block; any other value starts the player,
            // which reports back to this activity as its OnInitializedListener.
            if (videoid.equals("")) {

                rlYoutube.setVisibility(View.GONE);
            } else {
                youTubePlayerView.initialize(getString(R.string.YOU_tube_key), this);
            }


        } else if (value.equals("getRecentNews")) {

            RecentNewsJsonData rowItem = (RecentNewsJsonData) bundle
                    .getSerializable("rowItem");

            tvHeadLine.setText(rowItem.title);

            tvContent.setText(rowItem.content);

            imagePath = rowItem.path;

            newsId = rowItem.id;

            String image = rowItem.image;


            Picasso.with(this).load(imagePath).into(imageViewPath);

            Picasso.with(this).load(image).into(imageViewSecond);


            videoid = rowItem.video_url;

            if (videoid.equals("")) {

                rlYoutube.setVisibility(View.GONE);
            } else {
                youTubePlayerView.initialize(getString(R.string.YOU_tube_key), this);
            }

        } else if (value.equals("friendsPost")) {

            // Friend posts set only the main image; imageViewSecond keeps whatever the layout
            // gives it.
            FriendsPostNewsJsonData rowItem = (FriendsPostNewsJsonData) bundle
                    .getSerializable("rowItem");

            tvHeadLine.setText(rowItem.title);

            tvContent.setText(rowItem.content);

            imagePath = rowItem.path;

            newsId = rowItem.id;

            Picasso.with(this).load(imagePath).into(imageViewPath);

            videoid = rowItem.video_url;

            // Here video_url may be null, and null and "" both hide the video block.
            if (videoid!=null){
                if (videoid.equals("")) {

                    rlYoutube.setVisibility(View.GONE);
                } else {
                    youTubePlayerView.initialize(getString(R.string.YOU_tube_key), this);
                }
            }else{
                rlYoutube.setVisibility(View.GONE);
            }
        } else if (value.equals("likeNews")) {

            LikedNewsJsonData rowItem = (LikedNewsJsonData) bundle
                    .getSerializable("rowItem");

            tvHeadLine.setText(rowItem.title);

            tvContent.setText(rowItem.content);

            imagePath = rowItem.path;

            newsId = rowItem.id;

            Picasso.with(this).load(imagePath).into(imageViewPath);

            String image = rowItem.image;

            Picasso.with(this).load(image).into(imageViewSecond);

            videoid = rowItem.video_url;

            // As for friend posts, a null or empty video_url hides the video block.
            if (videoid!=null) {
                if (videoid.equals("")) {

                    rlYoutube.setVisibility(View.GONE);
                } else {
                    youTubePlayerView.initialize(getString(R.string.YOU_tube_key), this);
                }
            }else{
                rlYoutube.setVisibility(View.GONE);
            }

        } else if (value.equals("getCategoryNews")) {

            CategoryNewsJsonData rowItem = (CategoryNewsJsonData) bundle
                    .getSerializable("rowItem");

            tvHeadLine.setText(rowItem.title);

            tvContent.setText(rowItem.content);

            imagePath = rowItem.path;

            newsId = rowItem.id;

            Picasso.with(this).load(imagePath).into(imageViewPath);

            newsId = rowItem.id;

            String image = rowItem.image;

            Picasso.with(this).load(image).into(imageViewSecond);

            videoid = rowItem.video_url;

            if (videoid.equals("")) {

                rlYoutube.setVisibility(View.GONE);
            } else {
                youTubePlayerView.initialize(getString(R.string.YOU_tube_key), this);
            }
        }else if (value.equals("notificationNews") || value.equals("notificationNewsOpenApp")){

            // Notification news arrives as a JSON string shaped
            // {"data":{"newsDetails":[{"title","content","path","id"}, ...]}}; only the first
            // entry is read, and no second image or video is shown.
            String noticeDetails = bundle
                    .getString("rowItem");

            // A missing key or an empty newsDetails array throws JSONException, which is only
            // printed, so the views stay empty and newsId stays unset.
            try {
                JSONObject jObject = new JSONObject(noticeDetails);
               JSONObject newsObject = jObject.getJSONObject("data");

                JSONArray newsArray = newsObject.getJSONArray("newsDetails");

                    JSONObject jsonObject = newsArray.getJSONObject(0);
                    String title = jsonObject.getString("title");

                String content = jsonObject.getString("content");

                String img_path = jsonObject.getString("path");

                String id = jsonObject.getString("id");

                CommonUtils.showLogMesage("Detail Act newsArray","Value = "+title);

                tvHeadLine.setText(title);

                tvContent.setText(content);

                imagePath = img_path;

                newsId = id;

                Picasso.with(this).load(imagePath).into(imageViewPath);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // Read after the branches; the click handlers below only use it once tapped.
        userId = CommonUtils.getStringPreferences(context, "user_id");

        //added scrolling to the textview
        tvContent.setMovementMethod(new ScrollingMovementMethod());


        imageViewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action selects the request body and the response handling, and the same
                // string is passed to VolleyRequest as the url.
                upLoadAPI("likeNews", "likeNews");
            }
        });

        btnPostComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty string is refused; text made only of spaces is still
                // posted.
                if (!etComment.getText().toString().equals("")) {
                    upLoadAPI("postComments", "postComments");
                } else {
                    CommonUtils.showToast(DetailLocalNewsActivity.this, getString(R.string.emptyComment));
                }
            }
        });

        ImageView backImageView = (ImageView) findViewById(R.id.backTextView);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // Shares the fixed url_link string resource, the same for every item, not a link
                // to this article.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_link));
                startActivity(Intent.createChooser(sharingIntent, "Share"));

            }
        });
    }

    /**
     * Posts the body that getParams(action) builds to url. onError and onResponse only print;
     * onResponseJsonObj parses the reply with Gson into JsonParserData and acts on it only when
     * its status is "success". The action is final so the listener can still switch on it when the
     * reply arrives.
     */
    public void upLoadAPI(final String action, String url) {

        VolleyRequest.POST_METHOD_JSON_OBJECT(DetailLocalNewsActivity.this, url, getParams(action), new VolleyResponseListener() {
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
                Gson gson = new Gson();
                JsonParserData jsonParserData = gson.fromJson(response.toString(), JsonParserData.class);
                CommonUtils.showLogMesage("DetailLocalNewsActivity", response.toString());
                if (jsonParserData != null) {
                    // An action with no case here, or a status other than "success", changes
                    // nothing on screen.
                    switch (action) {

                        case "postComments":
                            if (jsonParserData.status.equals("success")) {
                                etComment.clearFocus();
                                etComment.setText("");
                                // Fetching the comments again after a successful post is what
                                // makes the new comment appear in the list.
                                // reload the comments so the new one is shown
                                upLoadAPI("getComments", "getComments");
                            }
                            break;
                        case "likeNews":
                            // Only a toast confirms the like; the like icon is left as it is.
                            if (jsonParserData.status.equals("success")) {

                                CommonUtils.showToast(context, "Liked");

                            }
                            break;

                        case "getComments":
                            if (jsonParserData.status.equals("success")) {

                                // A fresh list and a fresh adapter replace the old ones on each
                                // reload, so the list mirrors the latest server reply rather than
                                // merging with it.
                                commentsNewsJsonDatas = new ArrayList<CommentsNewsJsonData>();
                                commentsNewsJsonDatas.addAll(jsonParserData.comments);

                                commentRecyclerViewAdapter = new CommentRecyclerViewAdapter(context, commentsNewsJsonDatas);
                                recyclerView.setAdapter(commentRecyclerViewAdapter);
                            }
                            break;

                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the request body for one action: each case starts a new JSONObject with "action" set
     * to the action string and then adds ids. For example likeNews with newsId "7" and userId "3"
     * gives {"action":"likeNews","user_id":"3","news_id":"7"}. Any other action returns null.
     */
    public JSONObject getParams(String action) {

        JSONObject obj = null;
        switch (action) {

            case "getComments":
                try {
                    obj = new JSONObject();
                    obj.put("action", action);
                    obj.put("news_id", newsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "postComments":
                try {
                    obj = new JSONObject();
                    obj.put("action", action);
                    obj.put("user_id", userId);
                    obj.put("news_id", newsId);
                    // The comment text is read when the request is built, before the success
                    // handler clears the field.
                    obj.put("comment", etComment.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "likeNews":
                try {
                    obj = new JSONObject();
                    obj.put("action", action);
                    obj.put("user_id", userId);
                    obj.put("news_id", newsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return obj;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start right after onCreate and each time the screen returns to the
        // foreground, so the comment list is refreshed every time.
        upLoadAPI("getComments", "getComments");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player keeps its video and position, so it is cued only on a fresh start.
        // Cueing loads the video without starting playback.
        if (youTubePlayer == null) return;

        // Cue the video unless the player was restored
        if (!wasRestored) {
            youTubePlayer.cueVideo(videoid);
        }

        // Add listeners to YouTubePlayer instance
        youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(String s) {
            }

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
            }
        });
        youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onBuffering(boolean b) {
            }

            @Override
            public void onSeekTo(int i) {
            }
        });
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Only a toast is shown; the video block stays visible.
        CommonUtils.showToast(context, "Failed to initialize.");
    }
}
