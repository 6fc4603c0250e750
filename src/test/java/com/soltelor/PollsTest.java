package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adapter.ViewPagerAdapter;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;

import data.JsonParserData;

import fragments.PollsFragment3;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PollsTest extends AppTest {

    private PollsActivity polls;
    private ViewPager pager;

    @Test
    public void votingStoresTheVoteAndShowsTheResults() throws Exception {
        logIn("1", "Asha", "9876543210");
        View page = page(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Which news should we cover more?", text(page, R.id.section_label));
        assertEquals("Politics", text(page, R.id.radioButton1));
        assertEquals("Sports", text(page, R.id.radioButton2));
        assertEquals("Business", text(page, R.id.radioButton3));
        assertEquals("Weather", text(page, R.id.radioButton4));
        assertEquals(View.GONE, page.findViewById(R.id.rlResult).getVisibility());

        page.findViewById(R.id.radioButton4).performClick();
        page.findViewById(R.id.btnSubmitVote).performClick();
        waitUntil(() -> text(page, R.id.tvTotalVotes).equals("2"));
        assertEquals("1", options(0).getString("Weather"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlResult).getVisibility());
        assertEquals("Weather : 1", text(page, R.id.tvResult4));
        assertTrue(drawsSlice(page, R.color.graph_blue));
        assertEquals("1", polls.new SectionsPagerAdapter(polls.getSupportFragmentManager()).getPageTitle(0));

        View second = page(1);
        assertEquals("How do you get to work?", text(second, R.id.section_label));
        assertEquals("Bus", text(second, R.id.radioButton1));
        assertEquals("Train", text(second, R.id.radioButton2));
        assertEquals("Bike", text(second, R.id.radioButton3));
        assertEquals("Walk", text(second, R.id.radioButton4));
        second.findViewById(R.id.radioButton3).performClick();
        second.findViewById(R.id.btnSubmitVote).performClick();
        waitUntil(() -> second.findViewById(R.id.rlResult).getVisibility() == View.VISIBLE);
        assertEquals("1", options(1).getString("Bike"));
    }

    @Test
    public void aVoteNeedsAChoiceAndCountsOncePerUser() throws Exception {
        logIn("2", "Ravi", "9123456780");
        View page = page(0);
        page.findViewById(R.id.btnSubmitVote).performClick();
        assertEquals("Please Select Any Option", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.rlResult).getVisibility());

        // Ravi's vote on this poll is already in the seed.
        page.findViewById(R.id.radioButton1).performClick();
        page.findViewById(R.id.btnSubmitVote).performClick();
        waitUntil(() -> page.findViewById(R.id.rlResult).getVisibility() == View.VISIBLE);
        assertEquals("Your vote already had submitted.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", options(0).getString("Politics"));
        assertEquals("1", options(0).getString("Sports"));
    }

    @Test
    public void aClosedPollShowsOnlyItsResults() {
        logIn("1", "Asha", "9876543210");
        View page = page(2);
        assertTrue(((ViewPagerAdapter) pager.getAdapter()).getItem(2) instanceof PollsFragment3);
        assertEquals("Best time to read the news?", text(page, R.id.section_label));
        assertEquals("Voting Closed", text(page, R.id.btnSubmitVote));
        assertEquals(View.GONE, page.findViewById(R.id.radiogroup).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlResult).getVisibility());
        assertEquals("Morning : 1", text(page, R.id.tvResult1));
        assertEquals("Evening : 1", text(page, R.id.tvResult3));
        assertEquals("2", text(page, R.id.tvTotalVotes));
    }

    @Test
    public void aPollsReplyCanBePassedBetweenScreens() throws Exception {
        JsonParserData reply = new Gson().fromJson(backend("getPolls").toString(), JsonParserData.class);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(reply);
    }

    /** Opens the polls screen as the drawer does and returns the view of the page at position. */
    private View page(int position) {
        polls = Robolectric.buildActivity(PollsActivity.class, new Intent(app, PollsActivity.class)).setup().get();
        pager = (ViewPager) polls.findViewById(R.id.container);
        waitUntil(() -> pager.getAdapter() instanceof ViewPagerAdapter);
        pager.setCurrentItem(position);
        layOut(polls);
        Fragment fragment = ((ViewPagerAdapter) pager.getAdapter()).getItem(position);
        waitUntil(() -> !text(fragment.getView(), R.id.section_label).isEmpty());
        layOut(polls);
        return fragment.getView();
    }

    private static void layOut(PollsActivity polls) {
        View decor = polls.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
    }


    /** The backend's vote counts per option name of the poll at index. */
    private JSONObject options(int index) throws Exception {
        return backend("getPolls").getJSONArray("polls").getJSONObject(index).getJSONObject("result").getJSONObject("options");
    }

    /** Whether the page's pie chart draws a slice of the given colour. */
    private boolean drawsSlice(View page, int color) {
        int wanted = ContextCompat.getColor(app, color);
        boolean[] drawn = new boolean[1];
        page.findViewById(R.id.piechart).draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn[0] |= sweepAngle > 0 && paint.getColor() == wanted;
            }
        });
        return drawn[0];
    }
}
