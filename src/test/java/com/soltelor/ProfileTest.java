/*
 * Robolectric tests for the profile page, both inside MainActivity's pager and as
 * MyProfileActivity, and for EditProfileActivity. Gallery is a stub media-store provider:
 * openEditor registers it, and its static picture field decides the path each query returns, while
 * any insert returns TAKEN. The editor tests open the photo dialog through choosePhotoFrom, hand
 * back a gallery or camera result, then call update, which taps Update and checks the backend now
 * holds a JPEG photo. Other tests check the follower counts, the liked news list and its reload,
 * and a profile screen closed before its answer comes back.
 */
package com.soltelor;

import static com.soltelor.FriendsTest.page;
import static com.soltelor.FriendsTest.laidOutRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import fragments.MyProfileFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import utils.CommonUtils;

public class ProfileTest extends AppTest {

    /**
     * TemporaryFolder makes files that are removed after each test.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /** The device's media store: one picture file (or none); a new picture (the camera's) goes in as TAKEN. */
    public static class Gallery extends ContentProvider {
        /**
         * Every insert returns this URI, so the camera's picture is stored under it.
         */
        static final Uri TAKEN = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2");
        /**
         * A static field shared by every query and every test; when null the query's row holds a
         * null path.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Whatever the URI or selection, the cursor has a single DATA column and a single row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture == null ? null : picture.getPath()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return TAKEN;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }
    }

    @Test
    public void profilePageShowsCountsAndLikedNewsReloadsAndOpensTheEditor() throws Exception {
        // The FriendsTest.PhoneBook provider is registered under the contacts authority before the
        // screen starts.
        Robolectric.setupContentProvider(FriendsTest.PhoneBook.class, ContactsContract.AUTHORITY);
        logIn("1", "Asha", "9876543210");
        MainActivity main = launch();
        // The profile is page 4 of the main pager.
        View page = page(main, 4, MyProfileFragment.class);
        RecyclerView liked = page.findViewById(R.id.recycle_view);
        // The liked list loads after the page appears; user 1 has one liked news to start with.
        waitUntil(() -> liked.getAdapter().getItemCount() == 1);
        assertEquals("Asha", text(page, R.id.tvUser));
        assertEquals("9876543210", text(page, R.id.tvMobile));
        assertEquals("1\nFollowers", text(page, R.id.tvFollowers));
        assertEquals("1\nFollowing", text(page, R.id.tvFollowing));
        assertEquals("State cricket team wins the final", text(laidOutRow(main, liked, 0), R.id.textViewNewsHeading));
        // With no photo of her own, the saved photo path points to the default user_green.png.
        assertTrue(CommonUtils.getStringPreferences(app, "userPhoto").endsWith("/user_green.png"));

        // The like is made straight on the backend, so only the pull below can show it; the newly
        // liked news then comes first.
        backend("likeNews", "user_id", "1", "news_id", "3");
        pull(page.findViewById(R.id.pull_to_refresh));
        waitUntil(() -> liked.getAdapter().getItemCount() == 2);
        assertEquals("Markets close higher on bank shares", text(laidOutRow(main, liked, 0), R.id.textViewNewsHeading));

        page.findViewById(R.id.rlEdit).performClick();
        startedFrom(main, EditProfileActivity.class);
    }

    @Test
    public void userWithoutFollowsSeesZeroCounts() throws Exception {
        // Both follow links between users 1 and 2 are removed, leaving user 1 with no followers
        // and no follows.
        backend("userUnfollow", "user_id", "1", "following_id", "2");
        backend("userUnfollow", "user_id", "2", "following_id", "1");
        logIn("1", "Asha", "9876543210");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        View page = profile.getWindow().getDecorView();
        // The count texts hold a line break only once the counts have loaded.
        waitUntil(() -> text(page, R.id.tvFollowers).contains("\n"));
        assertEquals("0\nFollowers", text(page, R.id.tvFollowers));
        assertEquals("0\nFollowing", text(page, R.id.tvFollowing));
    }

    @Test
    public void profileLeftBeforeItsAnswerIgnoresIt() {
        logIn("1", "Asha", "9876543210");
        // The backend answers one request at a time under its lock: here only once the user has left.
        synchronized (server) {
            // The screen is built and destroyed while the server's lock is held, so its request is
            // answered only after it is gone.
            ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
            profile.pause().stop().destroy();
        }
        // The test passes when the reply to the request is logged under the MainActivity tag
        // without a crash.
        waitUntil(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.contains("userinfo")));
    }

    @Test
    public void editProfileSendsNamesAndAGalleryPhoto() throws Exception {
        Gallery.picture = files.newFile("gallery.png");
        // A PNG copied into a temp file becomes the one picture the gallery offers.
        Files.copy(Paths.get("stubs/images/news_red.png"), Gallery.picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        EditProfileActivity edit = openEditor();
        assertEquals("Asha", ((EditText) edit.findViewById(R.id.etFirstName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etFirstName)).setText("Asha Devi");
        ((EditText) edit.findViewById(R.id.etLastName)).setText("Rao");
        ((EditText) edit.findViewById(R.id.etEmail)).setText("asha@new.example");

        ShadowActivity.IntentForResult pick = choosePhotoFrom(edit, 0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's result is just a content URI; the Gallery provider answers it with the
        // picture's path.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // update also checks that the photo sent from this PNG is stored as a JPEG.
        JSONObject user = update(edit);
        assertEquals("Asha Devi", user.getString("username"));
    }

    @Test
    public void cameraPhotoIsSentToo() throws Exception {
        EditProfileActivity edit = openEditor();
        ShadowActivity.IntentForResult capture = choosePhotoFrom(edit, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Gallery.picture = files.newFile("camera.jpg");
        // Bytes the app writes to TAKEN go into the camera.jpg file, which Gallery then reports as
        // the picture's path.
        shadowOf(app.getContentResolver()).registerOutputStream(Gallery.TAKEN, new FileOutputStream(Gallery.picture));
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera's result carries an 8 x 8 bitmap under the "data" extra.
        shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        update(edit);
    }

    @Test
    public void photoThatCannotBeReadIsNotSent() throws Exception {
        EditProfileActivity edit = openEditor();
        // The camera's picture can't be stored in the media store.
        ShadowActivity.IntentForResult capture = choosePhotoFrom(edit, 1);
        shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The gallery gives no path, then the path of a missing file.
        for (File picture : new File[]{null, new File(files.getRoot(), "missing.png")}) {
            Gallery.picture = picture;
            ShadowActivity.IntentForResult pick = choosePhotoFrom(edit, 0);
            shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
            // After each failed pick, the test waits until the latest dialog has closed.
            Dialog latest = ShadowDialog.getLatestDialog();
            waitUntil(() -> !latest.isShowing());
        }
        edit.findViewById(R.id.btnUpdate).performClick();
        waitUntil(edit::isFinishing);
        // After three unreadable photos the backend still holds the default user_green.png.
        assertTrue(backend("getUser", "user_id", "1").getJSONArray("userinfo").getJSONObject(0).getString("path").endsWith("/user_green.png"));
    }

    /** Logs Asha in and taps her photo on the profile screen. */
    private EditProfileActivity openEditor() {
        // Gallery is registered under the media-store authority on each call, before the editor
        // can read from it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        logIn("1", "Asha", "9876543210");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        profile.findViewById(R.id.imageViewProfile).performClick();
        return startedFrom(profile, EditProfileActivity.class);
    }

    /** Taps the photo and picks a row (0 gallery, 1 camera) of the dialog; returns the intent sent. */
    private static ShadowActivity.IntentForResult choosePhotoFrom(EditProfileActivity edit, int source) {
        edit.findViewById(R.id.imageViewProfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, source, 0);
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /**
     * Waits for the photo's encoding, taps Update and checks the screen closes with the toast and
     * the backend holds a new JPEG photo; returns the backend's user.
     */
    private JSONObject update(EditProfileActivity edit) throws Exception {
        // The latest dialog at this point is the encoding dialog; tapping Update before it closes
        // could send the profile without the photo.
        Dialog encoding = ShadowDialog.getLatestDialog();
        waitUntil(() -> !encoding.isShowing());
        edit.findViewById(R.id.btnUpdate).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        JSONObject user = backend("getUser", "user_id", "1").getJSONArray("userinfo").getJSONObject(0);
        assertTrue(user.getString("path").endsWith(".jpg"));
        try (InputStream photo = new URL(user.getString("path")).openStream()) {
            // A JPEG file starts with the bytes FF D8, so the first two bytes of the served photo
            // must be those.
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, photo.readNBytes(2));
        }
        return user;
    }
}
