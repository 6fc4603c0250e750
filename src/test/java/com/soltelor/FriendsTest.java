/*
 * Exercises the Friends and Invite pages of the main screen, and the follower and following lists
 * opened from the profile, against the test backend on its own port. A fake phone book is
 * registered before each test, so the Invite page reads three known contacts. Follow changes made
 * through the app are checked by asking the backend directly with getUser, so each test also
 * proves the request arrived. Rows are read only after the window is laid out, because the list
 * creates its row views only during layout.
 */
package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import AppConstants.AppConstants;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fragments.FriendsPostFragment;
import fragments.InviteFriendsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import utils.CommonUtils;

public class FriendsTest extends AppTest {

    /** The phone book: Meera (not registered), a contact without a number, Ravi (user 2's number). */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contacts query returns three rows; any other uri is treated as a phone query
            // whose first selection argument is a contact id.
            if (uri.equals(Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
                contacts.addRow(new Object[]{"1", "Meera", "1"});
                contacts.addRow(new Object[]{"2", "Office", "0"});
                contacts.addRow(new Object[]{"3", "Ravi", "1"});
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
            // Contact 1 gets Meera's number and any other id gets Ravi's. The space in Meera's
            // number is why the invite test expects sms:9000011111, with only the digits kept.
            phones.addRow(new Object[]{args[0].equals("1") ? "90000 11111" : "91234 56780"});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            // Read-only provider: inserts, deletes and updates do nothing and report nothing
            // changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Every device has a phone book; the Invite page (created beside its neighbours) reads it. */
    @Before
    public void phoneBook() {
        // Registered under the contacts authority, so Contacts.CONTENT_URI and the phone uri
        // resolve to PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void friendsPostsShowWhatFollowedUsersDidRefreshAndOpenTheDetail() throws Exception {
        // User 1 is the viewer; the posts shown are those of the users user 1 follows.
        logIn("1", "Asha", "9876543210");
        // A chosen city: its 2 local news are fewer than the friends' posts, which the refresh
        // must not mind.
        CommonUtils.saveStringPreferences(app, AppConstants.CITY_ID, "2");
        CommonUtils.saveStringPreferences(app, AppConstants.CITY_NAME, "Pune");
        MainActivity main = launch();
        View page = page(main, 2, FriendsPostFragment.class);
        RecyclerView list = page.findViewById(R.id.rvContacts);
        // 4 is the number of friends' posts in the seed, so the count changes only when the
        // backend's data changes.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        View first = laidOutRow(main, list, 0);
        assertEquals("Hockey league returns after a break", text(first, R.id.textViewNewsHeading));
        // newsType shows the friend's name with "'s" added, and textViewCity shows what the friend
        // did with the news.
        assertEquals("Ravi's", text(first, R.id.newsType));
        assertEquals("commented on", text(first, R.id.textViewCity));

        // User 2 likes news 3 straight at the backend, so the refreshed list has 5 posts, with
        // this like first.
        backend("likeNews", "user_id", "2", "news_id", "3");
        // 12 ads: more ad slots than the refreshed 5 posts leave room for
        AppConstants.advertisement.addAll(AppConstants.advertisement);
        // addAll copies the list's current contents before appending, so each call doubles it: 3
        // loaded ads become 6, then 12.
        AppConstants.advertisement.addAll(AppConstants.advertisement);
        pull(page.findViewById(R.id.pull_to_refresh));
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        first = laidOutRow(main, list, 0);
        assertEquals("liked", text(first, R.id.textViewCity));
        // Clicking the card opens the detail with newsType "friendsPost", and the headline proves
        // which news was opened.
        first.findViewById(R.id.card_view_news).performClick();
        DetailLocalNewsActivity detail = startedFrom(main, DetailLocalNewsActivity.class);
        assertEquals("friendsPost", detail.getIntent().getStringExtra("newsType"));
        assertEquals("Markets close higher on bank shares", text(detail.getWindow().getDecorView(), R.id.tvHeadLine));
    }

    @Test
    public void contactsShowFollowOrInviteAndFollowReachesTheBackend() throws Exception {
        // Removes any follow from user 1 to user 2 first, so Ravi's row starts as Follow whatever
        // the seed holds.
        backend("userUnfollow", "user_id", "1", "following_id", "2");
        logIn("1", "Asha", "9876543210");
        MainActivity main = launch();
        // The Invite page matches contacts against this user list, so the test waits for it before
        // opening the page.
        waitUntil(() -> !AppConstants.userListJsonDatas.isEmpty());
        View page = page(main, 3, InviteFriendsFragment.class);
        RecyclerView list = page.findViewById(R.id.rvContacts);
        waitUntil(() -> list.getAdapter() != null);
        // 2 rows, not 3: Office has HAS_PHONE_NUMBER 0 and gets no row.
        assertEquals(2, list.getAdapter().getItemCount());
        View meera = laidOutRow(main, list, 0);
        View ravi = laidOutRow(main, list, 1);
        assertEquals("Meera", text(meera, R.id.tvContactName));
        assertEquals("Invite", text(meera, R.id.tvInvite));
        assertEquals("Ravi", text(ravi, R.id.tvContactName));
        assertEquals("Follow", text(ravi, R.id.tvInvite));

        // Inviting relabels the row at once and opens a dialog, and its SMS button starts a view
        // intent for the contact's number.
        meera.findViewById(R.id.tvInvite).performClick();
        assertEquals("Invited", text(meera, R.id.tvInvite));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9000011111", sms.getDataString());

        // Each click flips the label at once, while the toast and the backend check show that the
        // request finished.
        ravi.findViewById(R.id.tvInvite).performClick();
        assertEquals("Following", text(ravi, R.id.tvInvite));
        waitUntil(() -> "Following".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(following("1").contains("2"));
        ravi.findViewById(R.id.tvInvite).performClick();
        assertEquals("Follow", text(ravi, R.id.tvInvite));
        waitUntil(() -> "Successfully unfollow".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(following("1").contains("2"));
    }

    @Test
    public void contactsAreMatchedWithTheUserListTheInvitePageAsksFor() throws Exception {
        logIn("1", "Asha", "9876543210");
        // The main screen as the splash opens it before its own userList request is answered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen is built without the splash, so no user list was loaded beforehand.
        List<Runnable> background = new ArrayList<>();
        // Background AsyncTask work is collected here instead of run, so the test decides when the
        // contacts are read.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        // The contacts are read while the page's userList request is still on its way.
        ExecutorService reader = Executors.newSingleThreadExecutor();
        // The collected work runs on one worker thread and is given up to 1 second, while the
        // page's userList request may still be unanswered.
        background.forEach(reader::execute);
        reader.shutdown();
        reader.awaitTermination(1, TimeUnit.SECONDS);
        View page = page(main, 3, InviteFriendsFragment.class);
        RecyclerView list = page.findViewById(R.id.rvContacts);
        waitUntil(() -> list.getAdapter() != null);
        // Row 1 is Ravi; Follow shows that he is still matched to user 2 even though the contacts
        // were read before the user list arrived.
        assertEquals("Follow", text(laidOutRow(main, list, 1), R.id.tvInvite));
    }

    @Test
    public void followersListShowsFollowersAndBlockSendsUnfollow() throws Exception {
        // No launch here: the profile screen opens the follower list without going through the
        // splash.
        logIn("1", "Asha", "9876543210");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.tvFollowers).performClick();
        FolllowersActivity followers = startedFrom(profile, FolllowersActivity.class);
        // The newsType extra chooses which list the screen shows: "Followers" here, "Following" in
        // the next test.
        assertEquals("Followers", followers.getIntent().getStringExtra("newsType"));
        RecyclerView list = followers.findViewById(R.id.rvContacts);
        waitUntil(() -> list.getAdapter() != null);
        View ravi = laidOutRow(followers, list, 0);
        assertEquals("Ravi", text(ravi, R.id.tvContactName));
        // A follower's button reads Follower, and clicking it blocks, which unfollows as the
        // comment below describes.
        assertEquals("Follower", text(ravi, R.id.tvInvite));

        ravi.findViewById(R.id.tvInvite).performClick();
        assertEquals("Blocked", text(ravi, R.id.tvInvite));
        // The adapter sends userUnfollow with user_id Asha and following_id Ravi.
        waitUntil(() -> "Successfully unfollow".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(following("1").contains("2"));
    }

    @Test
    public void followingListTogglesUnfollowAndFollow() throws Exception {
        // The same screen as above, opened from the following count instead.
        logIn("1", "Asha", "9876543210");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.tvFollowing).performClick();
        FolllowersActivity screen = startedFrom(profile, FolllowersActivity.class);
        assertEquals("Following", screen.getIntent().getStringExtra("newsType"));
        RecyclerView list = screen.findViewById(R.id.rvContacts);
        waitUntil(() -> list.getAdapter() != null);
        View ravi = laidOutRow(screen, list, 0);
        assertEquals("Ravi", text(ravi, R.id.tvContactName));
        assertEquals("Following", text(ravi, R.id.tvInvite));

        ravi.findViewById(R.id.tvInvite).performClick();
        // The first click unfollows and the second follows again, and the backend is checked after
        // each.
        assertEquals("Follow", text(ravi, R.id.tvInvite));
        waitUntil(() -> "Successfully unfollow".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(following("1").contains("2"));
        ravi.findViewById(R.id.tvInvite).performClick();
        waitUntil(() -> "Following".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(following("1").contains("2"));
    }

    /** Ids of the users the backend says this user follows. */
    private List<String> following(String userId) throws Exception {
        // Each entry of the "following" array is itself an array whose first object holds the
        // user's id.
        JSONArray following = backend("getUser", "user_id", userId).getJSONArray("following");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < following.length(); i++) {
            ids.add(following.getJSONArray(i).getJSONObject(0).getString("id"));
        }
        return ids;
    }

    /** Swipes the main screen's pager to a page and returns the view of the fragment shown there. */
    static View page(MainActivity main, int index, Class<? extends Fragment> type) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(index);
        // Idling the main looper lets the pager create and attach the page's fragment before the
        // search below.
        shadowOf(Looper.getMainLooper()).idle();
        // The manager holds the pages created beside the current one too, so the page is found by
        // class, not by position.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the screen out, so the list binds its rows, and returns a row. */
    static View laidOutRow(Activity activity, RecyclerView list, int index) {
        // A fixed 1080 by 1920 layout makes the list create rows for what fits. getChildAt counts
        // only those laid-out children, so the index equals the adapter position only while the
        // list is scrolled to the top, and a row off screen returns null.
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }
}
