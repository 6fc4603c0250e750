/*
 * Robolectric tests for the news lists of the main screen's pager (recent and local), the category
 * and section lists opened from the drawer, and the section brief list. They check row counts,
 * which rows hold ads, the texts shown and what each tap starts. Each test logs a user in and
 * launches MainActivity, then gets a loaded RecyclerView through feed or fromDrawer. pull replays
 * a pull-to-refresh and waits until the adapter is replaced, so later assertions see the reloaded
 * list. Several tests set the static AppConstants lists (recentNewsJsonDatas, localNewsJsonDatas,
 * advertisement) before building an activity, and the screens show that shared state.
 */
package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import AppConstants.AppConstants;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;

import data.AdvertisementJsonData;
import data.JsonParserData;
import data.LocalNewsJsonData;
import data.RecentNewsJsonData;

import fragments.LocalNewsFragment;
import fragments.RecentNewsFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import utils.CommonUtils;

public class NewsFeedsTest extends AppTest {

    /**
     * Headings that category 1's list must show, in this order, both before and after a pull.
     */
    private static final List<String> POLITICS = Arrays.asList("Ward committees to meet every month",
            "Assembly session begins on Monday", "City council approves new bus routes");
    /**
     * The texts of section 1's rows, in order; the brief list opened from that section shows the
     * same headings.
     */
    private static final List<String> VIDEO_BRIEF = Arrays.asList("Hockey league returns after a break",
            "Assembly session begins on Monday", "State cricket team wins the final");

    @Test
    public void recentFeedShowsNewsWithAdsAndATapOpensTheNews() {
        logIn("1", "Asha", "9876543210");
        MainActivity main = launch();
        RecyclerView list = feed(main, RecentNewsFragment.class);
        // Twelve news plus three ad rows; the ads sit at positions 4, 8 and 12, so rows 0-3, 5-7,
        // 9-11 and 13-14 hold the news.
        assertEquals(12 + 3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(4, 8, 12), adRows(list));
        // Row 5 shows news index 4 because the ad at row 4 pushes every later news one row down.
        assertEquals(AppConstants.recentNewsJsonDatas.get(4).title, text(row(list, 5), R.id.textViewNewsHeading));

        View ad = row(list, 4);
        ImageView image = (ImageView) ad.findViewById(R.id.imageViewIconAdd);
        // The ad's picture loads asynchronously, so the test waits for a drawable before reading
        // its bitmap.
        waitUntil(() -> image.getDrawable() != null);
        // the ad's 64 px picture from the backend, not the 96 px fallback logo
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ad.performClick();
        // A tap on an ad row starts an activity whose data is that ad's link.
        assertEquals("http://shop.example/sale", shadowOf(main).getNextStartedActivity().getDataString());

        // The click goes to the card_view_news card inside the row, not to the row's root view.
        row(list, 0).findViewById(R.id.card_view_news).performClick();
        DetailLocalNewsActivity detail = startedFrom(main, DetailLocalNewsActivity.class);
        // The detail screen learns which feed opened it from the "newsType" extra.
        assertEquals("getRecentNews", detail.getIntent().getStringExtra("newsType"));
        assertEquals("Ward committees to meet every month", text(detail.getWindow().getDecorView(), R.id.tvHeadLine));
    }

    @Test
    public void pullingTheRecentFeedReloadsItFromTheBackend() throws Exception {
        logIn("1", "Asha", "9876543210");
        RecyclerView list = feed(launch(), RecentNewsFragment.class);
        // Emptying the shared list means the size check below can pass only if the pull refilled
        // it from the backend.
        AppConstants.recentNewsJsonDatas = new ArrayList<>();
        pull(list);
        assertEquals(12, AppConstants.recentNewsJsonDatas.size());
        assertEquals(Arrays.asList(4, 8, 12), adRows(list));
        // a second pull keeps the ads too
        pull(list);
        // The second pull still gives 12 news plus 3 ads, so ads are not lost or doubled by a
        // repeated reload.
        assertEquals(12 + 3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(4, 8, 12), adRows(list));
    }

    @Test
    public void localFeedShowsTheLocalNewsAndAPullRedrawsThem() throws Exception {
        logIn("1", "Asha", "9876543210");
        RecyclerView list = feed(launch(), LocalNewsFragment.class);
        // Eight local news plus two ads, at rows 4 and 8; row 9 holds the last news.
        assertEquals(8 + 2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(4, 8), adRows(list));
        View first = row(list, 0);
        assertEquals("Ward committees to meet every month", text(first, R.id.textViewNewsHeading));
        assertEquals("Pune", text(first, R.id.textViewCity));
        assertEquals("Tech park opens a new campus", text(row(list, 5), R.id.textViewNewsHeading));
        // a pull reloads the ads too (here lost since the start), and a second pull keeps them
        AppConstants.advertisement = new ArrayList<>();
        pull(list);
        // The ads come back apart from the news, so the test waits until all three backend ads are
        // in the shared list.
        waitUntil(() -> AppConstants.advertisement.size() == 3);
        assertEquals(Arrays.asList(4, 8), adRows(list));
        pull(list);
        assertEquals(8 + 2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(4, 8), adRows(list));
    }

    @Test
    public void pullingTheLocalFeedLoadsTheChosenCitysNews() throws Exception {
        logIn("1", "Asha", "9876543210");
        // The city saved in preferences before launch picks whose news a pull loads; the expected
        // headings differ from the default list, whose first row is from Pune.
        CommonUtils.saveStringPreferences(app, "City_id", "1");
        CommonUtils.saveStringPreferences(app, "cityName", "Mumbai");
        RecyclerView list = feed(launch(), LocalNewsFragment.class);
        AppConstants.localNewsJsonDatas = new ArrayList<>();
        pull(list);
        assertEquals(Arrays.asList("Heavy rain expected over the weekend", "City council approves new bus routes"),
                texts(list, R.id.textViewNewsHeading));
    }

    @Test
    public void categoryFromTheDrawerShowsItsNewsAndRefreshes() throws Exception {
        logIn("1", "Asha", "9876543210");
        // Drawer position 0 is the first category.
        RecyclerView list = fromDrawer(launch(), 0);
        assertEquals(POLITICS, texts(list, R.id.textViewNewsHeading));
        pull(list);
        assertEquals(POLITICS, texts(list, R.id.textViewNewsHeading));
    }

    @Test
    public void sectionFromTheDrawerShowsItsNewsAndRefreshes() throws Exception {
        logIn("1", "Asha", "9876543210");
        // the drawer holds the four categories, then the sections
        RecyclerView list = fromDrawer(launch(), 4);
        assertEquals(VIDEO_BRIEF, texts(list, R.id.textViewContentNews));
        pull(list);
        assertEquals(VIDEO_BRIEF, texts(list, R.id.textViewContentNews));
    }

    @Test
    public void tappingASectionRowOpensTheBriefList() {
        // Opens the section list directly, without the drawer, with the same two extras that name
        // section 1.
        Intent intent = new Intent(app, CategoryNewsActivity.class)
                .putExtra("sectionTypeId", "1").putExtra("newsType", "sectionTypeId");
        CategoryNewsActivity section = Robolectric.buildActivity(CategoryNewsActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) section.findViewById(R.id.recycle_view);
        waitUntil(() -> list.getAdapter() != null);
        // the last brief as one without a video
        AppConstants.sectionNewsJsonDatas.get(2).video_url = "";
        // Row 1 is tapped, yet the brief list receives section 1 as an int extra.
        row(list, 1).findViewById(R.id.card_view_news).performClick();

        SectionListActivity briefs = startedFrom(section, SectionListActivity.class);
        assertEquals(1, briefs.getIntent().getIntExtra("sectionTypeId", -1));
        RecyclerView rows = (RecyclerView) briefs.findViewById(R.id.recycle_view);
        assertEquals(VIDEO_BRIEF, texts(rows, R.id.textViewNewsHeading));
        View first = row(rows, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rlYoutube).getVisibility());
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.rlYoutube).getVisibility());
        // A tap on the first brief's video image starts an activity for that brief's video link.
        first.findViewById(R.id.imageViewOther).performClick();
        assertEquals("https://www.youtube.com/watch?v=Hp4RsJ9dKwE", shadowOf(briefs).getNextStartedActivity().getDataString());

        // a row's view kept from the brief without a video shows the block again for one with it
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, 2);
        rows.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.rlYoutube).getVisibility());
        // a tap on a row whose brief has no title is taken without a crash
        AppConstants.sectionNewsJsonDatas.get(1).title = null;
        // The list is laid out through FriendsTest.laidOutRow first, so a holder exists for
        // position 1; the click has no assertion and passes as long as nothing throws.
        FriendsTest.laidOutRow(briefs, rows, 0);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    @Test
    public void adsFollowEveryFourthNewsInTurn() throws Exception {
        logIn("1", "Asha", "9876543210");
        // The backend's replies are parsed with Gson into the same JsonParserData the app uses, to
        // give this test the real news and ads.
        ArrayList<RecentNewsJsonData> news = new Gson().fromJson(backend("getRecentNews").toString(), JsonParserData.class).recentnews;
        ArrayList<AdvertisementJsonData> ads = new Gson().fromJson(backend("getAdvertisement").toString(), JsonParserData.class).advertisement;

        // 12 news and 2 ads: three ad slots, the ads taken in turn and then from the first again
        AppConstants.recentNewsJsonDatas = news;
        // Only the first two ads, copied, so three ad slots must reuse them.
        AppConstants.advertisement = new ArrayList<>(ads.subList(0, 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = feed(main, RecentNewsFragment.class);
        assertEquals(Arrays.asList(4, 8, 12), adRows(list));
        List<String> opened = new ArrayList<>();
        // Each ad row is tapped in turn; the links expected are ad 0, ad 1, then ad 0 again, so
        // the ads wrap around to the start.
        for (int position : adRows(list)) {
            row(list, position).performClick();
            opened.add(shadowOf(main).getNextStartedActivity().getDataString());
        }
        assertEquals(Arrays.asList("http://shop.example/sale", "http://academy.example", "http://shop.example/sale"), opened);
    }

    @Test
    public void adSlotsEndWithTheNewsAndWithoutAds() throws Exception {
        logIn("1", "Asha", "9876543210");
        ArrayList<RecentNewsJsonData> news = new Gson().fromJson(backend("getRecentNews").toString(), JsonParserData.class).recentnews;
        ArrayList<LocalNewsJsonData> local = new Gson().fromJson(backend("getlocalNews").toString(), JsonParserData.class).localnews;
        ArrayList<AdvertisementJsonData> ads = new Gson().fromJson(backend("getAdvertisement").toString(), JsonParserData.class).advertisement;

        // 5 recent and 2 local news with 9 ads: one ad after the fourth recent news, none after the local ones
        AppConstants.recentNewsJsonDatas = new ArrayList<>(news.subList(0, 5));
        AppConstants.localNewsJsonDatas = new ArrayList<>(local.subList(0, 2));
        // Adding the three ads three times gives nine, more than the slots, so the number of ad
        // rows is set by the news alone.
        for (int i = 0; i < 3; i++) {
            AppConstants.advertisement.addAll(ads);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recent = feed(main, RecentNewsFragment.class);
        // Five news give one ad, at row 4, and no ad after the fifth news; two local news give
        // none.
        assertEquals(5 + 1, recent.getAdapter().getItemCount());
        assertEquals(Arrays.asList(4), adRows(recent));
        assertEquals(2, feed(main, LocalNewsFragment.class).getAdapter().getItemCount());

        // no ads: the news alone
        AppConstants.recentNewsJsonDatas = news;
        AppConstants.localNewsJsonDatas = local;
        // With no ads, the item counts equal the news counts: 12 and 8.
        AppConstants.advertisement = new ArrayList<>();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(12, feed(main, RecentNewsFragment.class).getAdapter().getItemCount());
        assertEquals(8, feed(main, LocalNewsFragment.class).getAdapter().getItemCount());

        // a backend whose Politics holds the Business news too: its 6 news without ads, then with the 9
        Path seed = Files.createTempFile("seed", ".json");
        // Every "category_id": "3" in the seed becomes "1", so category 1 holds those news too;
        // the count below expects six.
        Files.writeString(seed, Files.readString(Paths.get("stubs/seed.json")).replace("\"category_id\": \"3\"", "\"category_id\": \"1\""));
        restartBackend(seed);
        Intent intent = new Intent(app, CategoryNewsActivity.class)
                .putExtra("categoryTypeId", "1").putExtra("newsType", "categoryTypeId");
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(CategoryNewsActivity.class, intent).setup().get().findViewById(R.id.recycle_view);
        waitUntil(() -> list.getAdapter() != null);
        // The advertisement list is still empty from the step above, so only the six news show.
        assertEquals(6, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            AppConstants.advertisement.addAll(ads);
        }
        // Ads added after the list loaded appear only once a pull reloads it: six news plus one ad
        // at row 4.
        pull(list);
        assertEquals(6 + 1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(4), adRows(list));
    }

    /** The list of the main screen's page of that type, once the pager has made it. */
    private static RecyclerView feed(MainActivity main, Class<? extends Fragment> type) {
        // A one-element array, because the lambda below can't assign a local variable; it keeps
        // the page view found.
        View[] page = new View[1];
        waitUntil(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // The pager makes its pages lazily, so the page may not exist yet; if several
                // match, the last one with a view wins.
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    page[0] = fragment.getView();
                }
            }
            // Done only once the page's recycle_view has an adapter, that is, its data has loaded.
            return page[0] != null && ((RecyclerView) page[0].findViewById(R.id.recycle_view)).getAdapter() != null;
        });
        return (RecyclerView) page[0].findViewById(R.id.recycle_view);
    }

    /** Taps a drawer row and returns the list of the CategoryNewsActivity it opens, once loaded. */
    private static RecyclerView fromDrawer(MainActivity main, int position) {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // The drawer is clicked only once all 4 + 2 + 2 rows are there, so the position refers to
        // a loaded row.
        waitUntil(() -> drawer.getCount() == 4 + 2 + 2);
        drawer.performItemClick(null, position, position);
        RecyclerView list = (RecyclerView) startedFrom(main, CategoryNewsActivity.class).findViewById(R.id.recycle_view);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Plays a pull on the list's PullToRefreshView, then waits for the reloaded list. */
    private static void pull(RecyclerView list) throws Exception {
        // A reload is detected by a new adapter object; if a reload reused the same adapter, this
        // wait would never end.
        RecyclerView.Adapter before = list.getAdapter();
        // The list's parent is the view that takes the pull gesture.
        pull((View) list.getParent());
        waitUntil(() -> list.getAdapter() != before);
    }

    /** Positions of the ad rows (the advertisment layout's card). */
    private static List<Integer> adRows(RecyclerView list) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row is an ad when its root view has the card_view_add id; every position is
            // checked through row.
            if (row(list, i).getId() == R.id.card_view_add) {
                positions.add(i);
            }
        }
        return positions;
    }

    /**
     * The text of the view with this id in every row, in list order, one entry per adapter
     * position.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

}
