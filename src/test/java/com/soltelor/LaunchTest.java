/*
 * Robolectric tests of the app's start. The splash screen loads news and advertisements from the
 * stub backend held in server, then starts MainActivity. MainActivity asks for login, starts the
 * splash again after it, and fills its drawer and feeds. Results are read from the static lists in
 * AppConstants, from the shared preferences through CommonUtils, and from what Robolectric's
 * shadows record: started activities, toasts, dialogs and permission requests. Loading that
 * finishes later is awaited with waitUntil conditions.
 */
package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import AppConstants.AppConstants;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import data.LocalNewsJsonData;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.NewsServer;

import utils.CommonUtils;

public class LaunchTest extends AppTest {

    @Test
    public void splashLoadsTheNewsThenOpensTheMainScreen() {
        MainActivity main = launch();
        // The counts are those of the seeded stub data: 12 recent and 8 local news items and 3
        // advertisements.
        assertEquals(12, AppConstants.recentNewsJsonDatas.size());
        assertEquals("Ward committees to meet every month", AppConstants.recentNewsJsonDatas.get(0).title);
        assertEquals(8, AppConstants.localNewsJsonDatas.size());
        assertEquals(3, AppConstants.advertisement.size());
        assertEquals(5, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // The drawer fills after the screen shows, so its count is awaited. The 8 rows are written
        // as groups of 4, 2 and 2, and row 4, the first after the first group, reads Video Brief.
        waitUntil(() -> drawer.getCount() == 4 + 2 + 2);
        assertEquals("Politics", drawer.getItemAtPosition(0));
        assertEquals("Video Brief", drawer.getItemAtPosition(4));
    }

    @Test
    public void mainScreenAsksForLoginAndReloadsAfterIt() {
        MainActivity main = launch();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Handing RESULT_OK back for the login request must make the main screen start the splash
        // again, so the news is reloaded.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(SplashScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutConnectionTheSplashOnlyTellsSo() {
        // A null active network is what the splash reads as no connection; it then shows the toast
        // and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Check your connection!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedLoadTellsSoAndABareAdReplyStillOpensTheMainScreen() throws Exception {
        // The port is kept so the replacement server below listens where the app already sends its
        // requests.
        int port = server.port();
        server.stop();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        waitUntil(() -> "Check your connection!!".equals(ShadowToast.getTextOfLatestToast()));

        // A backend whose every reply is a success with empty news lists and no advertisement list,
        // and later a failed advertisement reply.
        boolean[] adsFail = {false};
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        bare.createContext("/", exchange -> {
            // adsFail is a one-element array because the lambda can capture only effectively final
            // locals. Setting its element later changes just the getAdvertisement reply, while
            // every other path keeps the empty success.
            byte[] reply = (adsFail[0] && exchange.getRequestURI().getPath().endsWith("getAdvertisement") ? "{\"status\":\"fail\"}"
                    : "{\"status\":\"success\",\"recentnews\":[],\"localnews\":[]}").getBytes(StandardCharsets.UTF_8);
            // The exact byte count is given as the length, so the body is sent with a fixed length
            // rather than chunked.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        bare.start();
        try {
            splash.pause().resume();
            Intent[] next = new Intent[1];
            waitUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            // A failed advertisement reply opens a main screen whose feeds show no ads.
            adsFail[0] = true;
            // A new splash is built after the flag is set, so its advertisement request gets the
            // fail reply.
            MainActivity main = startedFrom(Robolectric.buildActivity(SplashScreen.class).setup().get(), MainActivity.class);
            RecyclerView recent = (RecyclerView) main.findViewById(R.id.recycle_view);
            waitUntil(() -> recent.getAdapter() != null);
            assertEquals(0, recent.getAdapter().getItemCount());
        } finally {
            bare.stop(0);
            // A fresh NewsServer on the same port, seeded from stubs/seed.json, is restored even
            // when an assertion fails, so the other tests find their backend again.
            server = new NewsServer(port, Paths.get("stubs/seed.json"));
            server.start();
        }
    }

    @Test
    public void permissionAnswersLeaveTheSplashToItsLoadingNews() {
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // With the three permissions denied, setup makes the splash request them. Robolectric
        // records this both as the last requested permission and as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        shadowOf(app).denyPermissions(asked);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        int request = shadowOf(splash).getLastRequestedPermission().requestCode;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // Camera denied once: the splash explains why it asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Results follow the order of asked: 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED, so
        // both storage permissions are granted and the camera is denied.
        splash.onRequestPermissionsResult(request, asked, new int[]{0, 0, -1});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertFalse(splash.isFinishing());
        // Granted when asked again: the news loading since onResume opens the main screen.
        shadowOf(app).grantPermissions(asked);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        splash.onRequestPermissionsResult(request, asked, new int[]{0, 0, 0});
        assertFalse(splash.isFinishing());
        startedFrom(splash, MainActivity.class);
    }

    @Test
    public void chosenCityLoadsItsNewsOnTheNextStart() {
        // User 1 is stored as logged in before launch; drawer row 7, the last of the 8, opens the
        // state list and then the city list.
        logIn("1", "Asha", "9876543210");
        MainActivity main = launch();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        waitUntil(() -> drawer.getCount() == 8);
        drawer.performItemClick(null, 7, 0);
        pick(0);                                   // Maharashtra
        pick(1);                                   // Pune
        assertEquals("2", CommonUtils.getStringPreferences(app, AppConstants.CITY_ID));
        assertEquals("Pune", CommonUtils.getStringPreferences(app, AppConstants.CITY_NAME));

        // After the choice the main screen starts the splash again, and that splash's load returns
        // only Pune's local news, 2 items.
        SplashScreen splash = startedFrom(main, SplashScreen.class);
        startedFrom(splash, MainActivity.class);
        assertEquals(2, AppConstants.localNewsJsonDatas.size());
        for (LocalNewsJsonData news : AppConstants.localNewsJsonDatas) {
            assertEquals("Pune", news.city_name);
        }
    }

    /** Waits for the next list dialog and picks a row of it. */
    private static void pick(int position) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing the latest dialog makes the next pick wait for the dialog this click opens,
        // instead of finding this one again.
        ShadowDialog.reset();
        dialog.getListView().performItemClick(null, position, 0);
    }

    @Test
    public void pushBroadcastsSubscribeAndShowTheTitle() {
        launch();
        // registrationComplete with a token should subscribe the app to the global topic, and
        // pushNotification should show its title as a toast; the toast is awaited before the topic
        // is checked.
        app.sendBroadcast(new Intent("registrationComplete").putExtra("token", "t"));
        app.sendBroadcast(new Intent("pushNotification").putExtra("title", "Budget passed").putExtra("message", "details"));
        waitUntil(() -> "Budget passed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }
}
