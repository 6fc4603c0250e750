/*
 * Robolectric tests for the polls screen, a ViewPager of poll pages that each show a question,
 * radio options, a submit button and a result block with a pie chart. page builds PollsActivity on
 * its first call and keeps controller, polls and pager in fields for the rest of the test; each
 * call then selects a page, lays it out and waits for its poll to load. options reads vote counts
 * back from the backend, and sweep measures the chart by recording drawArc calls on a stub Canvas.
 * restartWith swaps the backend seed's polls and votes for the tests on option counts and end
 * dates. The tests cover voting, refused votes, closed polls, failed requests, leaving right after
 * a vote, and serialising a polls reply.
 */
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import data.JsonParserData;

import fragments.PollsFragment3;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PollsTest extends AppTest {

    /**
     * Null until the first page call; JUnit makes a new test instance for each test, so every test
     * starts without a screen.
     */
    private ActivityController<PollsActivity> controller;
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
        // The total becomes "2" because the seed already holds one vote on this poll and the new
        // one is added.
        waitUntil(() -> text(page, R.id.tvTotalVotes).equals("2"));
        assertEquals("1", options(0).getString("Weather"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlResult).getVisibility());
        assertEquals("Weather : 1", text(page, R.id.tvResult4));
        // Sports and Weather hold a vote each, and the reload drew the chart anew.
        assertEquals(180, sweep(page, R.color.graph_blue), 0.01);
        // The adapter is an inner class of the activity, so it is built from the polls instance;
        // position 0's title is "1".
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
        // The result text is waited for on its own, since it can update after the result block
        // turns visible.
        waitUntil(() -> text(second, R.id.tvResult3).equals("Bike : 1"));
    }

    @Test
    public void aVoteNeedsAChoiceAndCountsOncePerUser() throws Exception {
        logIn("2", "Ravi", "9123456780");
        View page = page(0);
        // Submitting with no option chosen shows a toast and leaves the results hidden.
        page.findViewById(R.id.btnSubmitVote).performClick();
        assertEquals("Please Select Any Option", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.rlResult).getVisibility());

        // Ravi's vote on this poll is already in the seed.
        page.findViewById(R.id.radioButton1).performClick();
        page.findViewById(R.id.btnSubmitVote).performClick();
        waitUntil(() -> page.findViewById(R.id.rlResult).getVisibility() == View.VISIBLE);
        // The refused vote still reveals the results, and the counts stay at the seed's Politics 0
        // and Sports 1.
        assertEquals("Your vote already had submitted.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", options(0).getString("Politics"));
        assertEquals("1", options(0).getString("Sports"));
    }

    @Test
    public void aClosedPollShowsOnlyItsResults() {
        logIn("1", "Asha", "9876543210");
        View page = page(2);
        // The third page's fragment is a PollsFragment3.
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
    public void everyPageShowsItsPollWhateverItsOptions() throws Exception {
        // Six open polls with 3, 1, 2, 3, 0 and 0 options; the count check below expects only five
        // pages.
        restartWith(new JSONArray().put(poll("1", "2030-12-31", "Tea", "Coffee", "Milk")).put(poll("2", "2030-12-31", "Yes"))
                .put(poll("3", "2030-12-31", "Yes", "No")).put(poll("4", "2030-12-31", "Yes", "No", "Maybe"))
                .put(poll("5", "2030-12-31")).put(poll("6", "2030-12-31")), new JSONArray());
        // Only the options that are shown count, so a poll with fewer than four options lists just
        // its own and the one with none lists nothing.
        String[][] choices = {{"Tea", "Coffee", "Milk"}, {"Yes"}, {"Yes", "No"}, {"Yes", "No", "Maybe"}, {}};
        for (int i = 0; i < 5; i++) {
            View page = page(i);
            assertEquals("Poll " + (i + 1), text(page, R.id.section_label));
            assertEquals(Arrays.asList(choices[i]), choices(page));
        }
        assertEquals(5, pager.getAdapter().getCount());
    }

    @Test
    public void pollsStayOpenOnTheirLastDayAndChartEveryOption() throws Exception {
        JSONArray entries = new JSONArray();
        JSONArray votes = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            // Polls 1 and 2 end today, polls 3-5 on a past date; user 2's vote in each poll i
            // picks option id i followed by 4, e.g. "34", which is Water.
            entries.put(poll("" + i, i < 3 ? LocalDate.now().toString() : "2024-05-31", "Tea", "Coffee", "Milk", "Water"));
            votes.put(new JSONObject().put("user_id", "2").put("poll_id", "" + i).put("option_id", i + "4"));
        }
        restartWith(entries, votes);
        for (int i = 0; i < 5; i++) {
            View page = page(i);
            // A poll stays open through its end date: the first two pages still offer Submit Vote
            // and all four options.
            if (i < 2) {
                assertEquals("Submit Vote", text(page, R.id.btnSubmitVote));
                assertEquals(Arrays.asList("Tea", "Coffee", "Milk", "Water"), choices(page));
            } else {
                // The closed pages chart their single Water vote as the full 360 degrees in
                // graph_blue.
                assertEquals(360, sweep(page, R.color.graph_blue), 0.01);
            }
        }
    }

    @Test
    public void aFailedRequestIsToldAndLeavesNothingToChoose() {
        logIn("1", "Asha", "9876543210");
        page(0);
        View second = ((ViewPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitUntil(() -> !text(second, R.id.section_label).isEmpty());
        // With the backend stopped, the vote's request fails.
        server.stop();
        second.findViewById(R.id.radioButton2).performClick();
        second.findViewById(R.id.btnSubmitVote).performClick();
        waitUntil(() -> "Check your connection!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, second.findViewById(R.id.rlResult).getVisibility());

        // The toast count is kept so the wait below can see a new toast from the third page's
        // failed load, not the earlier one.
        int shown = ShadowToast.shownToastCount();
        pager.setCurrentItem(2);
        View third = ((ViewPagerAdapter) pager.getAdapter()).getItem(2).getView();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Check your connection!!", ShadowToast.getTextOfLatestToast());
        // After the failed load, the third page has no options to choose from.
        assertEquals(View.GONE, third.findViewById(R.id.radiogroup).getVisibility());
    }

    @Test
    public void leavingRightAfterVotingKeepsTheVote() throws Exception {
        logIn("1", "Asha", "9876543210");
        View page = page(0);
        page.findViewById(R.id.radioButton3).performClick();
        page.findViewById(R.id.btnSubmitVote).performClick();
        // The activity is destroyed right after the tap, before any answer arrives.
        controller.pause().stop().destroy();
        waitUntil(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        // The polls the vote reloads come back after the screen has gone.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("1", options(0).getString("Business"));
    }

    @Test
    public void aPollsReplyCanBePassedBetweenScreens() throws Exception {
        JsonParserData reply = new Gson().fromJson(backend("getPolls").toString(), JsonParserData.class);
        // ObjectOutputStream throws NotSerializableException if any object it reaches isn't
        // Serializable, so the test passes only if the whole reply can be written.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(reply);
    }

    /**
     * Opens the polls screen as the drawer does, unless this test already has, and returns the view
     * of the page at position.
     */
    private View page(int position) {
        // The first call builds and sets up the activity; later calls only switch pages.
        if (polls == null) {
            controller = Robolectric.buildActivity(PollsActivity.class, new Intent(app, PollsActivity.class)).setup();
            polls = controller.get();
            pager = (ViewPager) polls.findViewById(R.id.container);
            // The casts below need the pager's adapter to be a ViewPagerAdapter, so the test waits
            // for it.
            waitUntil(() -> pager.getAdapter() instanceof ViewPagerAdapter);
        }
        pager.setCurrentItem(position);
        // The page is laid out before its text is read and again after its poll loads, so newly
        // shown views have sizes.
        layOut(polls);
        Fragment fragment = ((ViewPagerAdapter) pager.getAdapter()).getItem(position);
        // An empty question label means the page's poll hasn't loaded yet.
        waitUntil(() -> !text(fragment.getView(), R.id.section_label).isEmpty());
        layOut(polls);
        return fragment.getView();
    }

    private static void layOut(PollsActivity polls) {
        View decor = polls.getWindow().getDecorView();
        // A fixed 480 x 1600 px size, so every view, the chart included, gets a non-zero size to
        // draw in.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
    }


    /** The backend's vote counts per option name of the poll at index. */
    private JSONObject options(int index) throws Exception {
        // Reads polls[index].result.options from the backend reply, a map from option name to vote
        // count held as a string.
        return backend("getPolls").getJSONArray("polls").getJSONObject(index).getJSONObject("result").getJSONObject("options");
    }

    /** The degrees the page's pie chart gives to slices of the given colour. */
    private float sweep(View page, int color) {
        layOut(polls);
        // Resolves the colour resource to an ARGB int, so it can be compared with each Paint's
        // colour.
        int wanted = ContextCompat.getColor(app, color);
        float[] degrees = new float[1];
        // A Canvas subclass whose drawArc only adds up the sweep of arcs in the wanted colour;
        // every other draw call keeps Canvas's own behaviour.
        page.findViewById(R.id.piechart).draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                degrees[0] += paint.getColor() == wanted ? sweepAngle : 0;
            }
        });
        return degrees[0];
    }

    /** The options a page offers to vote on. */
    private static List<String> choices(View page) {
        ViewGroup group = (ViewGroup) page.findViewById(R.id.radiogroup);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // isShown also checks the ancestors, so a hidden group gives an empty list and hidden
            // buttons for unused options are skipped.
            if (group.isShown() && group.getChildAt(i).isShown()) {
                names.add(((TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return names;
    }

    /** A poll with options of these names, whose ids are the poll's id followed by 1, 2, ... */
    private static JSONObject poll(String id, String endDate, String... names) throws Exception {
        JSONArray options = new JSONArray();
        for (int k = 0; k < names.length; k++) {
            // Option ids are the poll id followed by a number from 1, e.g. poll "3" with two names
            // gives "31" and "32".
            options.put(new JSONObject().put("id", id + (k + 1)).put("name", names[k]));
        }
        // The end date gets a fixed time of 11:00:00, and the subject is "Poll " plus the id.
        return new JSONObject().put("id", id).put("subject", "Poll " + id).put("end_date", endDate + " 11:00:00")
                .put("created", "2024-05-01 10:00:00").put("options", options);
    }

    /** Restarts the backend on the seed with these polls and votes in place of its own. */
    private void restartWith(JSONArray entries, JSONArray votes) throws Exception {
        // The seed is read as UTF-8 JSON, its polls and votes arrays are replaced, and it is
        // written to a temp file that is deleted once restartBackend returns.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.put("polls", entries).put("votes", votes).toString().getBytes(StandardCharsets.UTF_8));
        restartBackend(file);
        Files.delete(file);
    }
}
