/*
 * Robolectric tests of the news detail screens. DetailLocalNewsActivity, opened from a
 * notification or from a feed row, shows a news item with its comments, posts comments, likes,
 * shares and cues a YouTube video. NewsDetailActivity lays out a picture scaled to the screen
 * width. News items are fetched from the stub backend's getRecentNews reply, parsed with Gson and
 * passed in the starting intent under rowItem. Effects are checked on screen and by querying the
 * backend afterwards, and one test inspects Volley's queue to show nothing was sent.
 */
package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;

import data.JsonParserData;
import data.RecentNewsJsonData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import responseHandler.VolleyRequest;

public class NewsDetailTest extends AppTest {

    @Test
    public void notificationOpensTheNewsItCarries() {
        // The push payload nests the news under data.newsDetails as a one-element array, with a
        // picture path on the backend URL.
        String news = "{\"data\":{\"newsDetails\":[{\"title\":\"Markets close higher on bank shares\","
                + "\"content\":\"Banking stocks led the gains through the afternoon session.\","
                + "\"path\":\"" + app.getString(R.string.backend_url) + "images/news_red.png\",\"id\":\"3\"}]}}";
        Intent push = new Intent(app, SplashScreen.class).putExtra("newsArray", news);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, push).setup().get();
        DetailLocalNewsActivity detail = startedFrom(splash, DetailLocalNewsActivity.class);
        assertEquals("Markets close higher on bank shares", text(detail, R.id.tvHeadLine));
        assertEquals("Banking stocks led the gains through the afternoon session.", text(detail, R.id.tvContent));
        // A splash started with a newsArray extra goes straight to the detail screen, and
        // proceedCalled stays false.
        assertFalse(splash.proceedCalled);
    }

    @Test
    public void detailShowsTheNewsAndItsComments() throws Exception {
        DetailLocalNewsActivity detail = detail("1");
        assertEquals("City council approves new bus routes", text(detail, R.id.tvHeadLine));
        assertEquals("The council voted to add routes linking the eastern suburbs with the station.", text(detail, R.id.tvContent));
        // News 1 has no video, so the YouTube area is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.rlYoutube).getVisibility());
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycleViewComments);
        assertEquals(2, comments.getAdapter().getItemCount());
        View first = row(comments, 0);
        // The seed holds two comments for news 1, and each row prefixes its user name with
        // "Commented by: ".
        assertEquals("Commented by: Ravi", text(first, R.id.textViewUserName));
        assertEquals("Good news for the suburbs.", text(first, R.id.textViewComment));
    }

    @Test
    public void postedCommentAppearsInTheListAndOnTheBackend() throws Exception {
        DetailLocalNewsActivity detail = detail("1");
        EditText comment = (EditText) detail.findViewById(R.id.etComment);
        comment.setText("Will the buses run at night?");
        detail.findViewById(R.id.btnPostComment).performClick();
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycleViewComments);
        // The post answers later, so the new row is awaited at index 2, after the two seeded
        // comments, and carries the logged-in user's name.
        waitUntil(() -> comments.getAdapter().getItemCount() == 3);
        View added = row(comments, 2);
        assertEquals("Will the buses run at night?", text(added, R.id.textViewComment));
        assertEquals("Commented by: Asha", text(added, R.id.textViewUserName));
        assertEquals("", comment.getText().toString());
        JSONArray held = backend("getComments", "news_id", "1").getJSONArray("comments");
        // The backend lists it third as well, after the two seeded comments.
        assertEquals("Will the buses run at night?", held.getJSONObject(2).getString("comment"));
    }

    @Test
    public void emptyCommentShowsAToastAndSendsNothing() throws Exception {
        DetailLocalNewsActivity detail = detail("1");
        detail.findViewById(R.id.btnPostComment).performClick();
        assertEquals(app.getString(R.string.emptyComment), ShadowToast.getTextOfLatestToast());
        // pendingRequests() runs twice, once for the failure message that lists what is queued and
        // once for the check; an empty comment must leave no postComments URL queued.
        assertFalse(String.valueOf(pendingRequests()), pendingRequests().contains(app.getString(R.string.backend_url) + "postComments"));
    }

    @Test
    public void likeShowsLikedAndTheBackendHoldsIt() throws Exception {
        DetailLocalNewsActivity detail = detail("3");
        detail.findViewById(R.id.imageViewLike).performClick();
        waitUntil(() -> "Liked".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray liked = backend("getUser", "user_id", "1").getJSONArray("likedNews");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < liked.length(); i++) {
            ids.add(liked.getJSONObject(i).getString("id"));
        }
        assertTrue(ids.toString(), ids.contains("3"));
    }

    @Test
    public void shareOffersTheAppLink() throws Exception {
        DetailLocalNewsActivity detail = detail("3");
        detail.findViewById(R.id.imageViewShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // Sharing starts a chooser wrapping an ACTION_SEND intent whose text is the url_link
        // string.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.url_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newsWithAVideoHasItCuedInThePlayer() throws Exception {
        DetailLocalNewsActivity detail = detail("10");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlYoutube).getVisibility());
        assertEquals("Hp4RsJ9dKwE", ((YouTubePlayerView) detail.findViewById(R.id.youtube_view)).getCuedVideoId());
    }

    @Test
    public void zoomDetailOpensWithHeadZoomAndContentViews() throws Exception {
        Intent intent = new Intent(app, NewsDetailActivity.class).putExtra("rowItem", recentNews("1"));
        NewsDetailActivity screen = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        List<View> views = new ArrayList<>();
        // Every descendant of the scroll view is gathered; ViewGroups are gathered too but match
        // neither type below.
        collect((ViewGroup) screen.findViewById(R.id.scroll_view), views);
        List<View> images = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof ImageView) {
                images.add(view);
            } else if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        // zoom: the picture; head: the app's name over it; content: a text below
        assertEquals(1, images.size());
        assertEquals(2, texts.size());
        assertTrue(texts.contains(app.getString(R.string.app_name)));
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        // The height is 9/16 of the screen width, computed in float and truncated: a 1080-pixel
        // width gives 1080 / 16 = 67.5, times 9 = 607.5, so 607.
        assertEquals((int) (9.0F * (width / 16.0F)), ((View) images.get(0).getParent()).getLayoutParams().height);
    }

    /** Opens the detail of a news item as the feed rows do, for a logged-in user, once its comments are in. */
    private DetailLocalNewsActivity detail(String newsId) throws Exception {
        // User 1 is logged in so posted comments and likes are attributed to Asha.
        logIn("1", "Asha", "9876543210");
        Intent intent = new Intent(app, DetailLocalNewsActivity.class)
                .putExtra("newsType", "getRecentNews").putExtra("rowItem", recentNews(newsId));
        DetailLocalNewsActivity detail = Robolectric.buildActivity(DetailLocalNewsActivity.class, intent).setup().get();
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycleViewComments);
        waitUntil(() -> comments.getAdapter() != null);
        return detail;
    }

    private RecentNewsJsonData recentNews(String id) throws Exception {
        // Parses the whole getRecentNews reply on each call and returns the first item with the
        // id; a missing id fails the test with AssertionError.
        for (RecentNewsJsonData news : new Gson().fromJson(backend("getRecentNews").toString(), JsonParserData.class).recentnews) {
            if (news.id.equals(id)) {
                return news;
            }
        }
        throw new AssertionError("no news " + id);
    }

    /** The addresses of the requests the app has sent that are not answered yet. */
    private static List<String> pendingRequests() throws Exception {
        // Reads VolleyRequest's private static requestQueue by reflection; get(null) works because
        // the field is static.
        Field queue = VolleyRequest.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        List<String> urls = new ArrayList<>();
        ((RequestQueue) queue.get(null)).cancelAll(request -> {
            urls.add(request.getUrl());
            return false;
        });
        return urls;
    }

    private static void collect(ViewGroup group, List<View> views) {
        // Depth-first and pre-order: a group is added before its own children.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup) {
                collect((ViewGroup) child, views);
            }
        }
    }

    private static String text(Activity activity, int id) {
        // Searching the window's decor view finds any view of the activity.
        return text(activity.getWindow().getDecorView(), id);
    }
}
