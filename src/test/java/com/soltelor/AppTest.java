package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import AppConstants.AppConstants;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NewsServer;
import utils.CommonUtils;

/**
 * Runs each test against a fresh backend stand-in on the port of the app's address setting, with
 * the app's process-wide lists emptied as at a new start, and the permissions the splash screen
 * asks for granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected NewsServer server;

    @Before
    public void startBackend() {
        app = RuntimeEnvironment.getApplication();
        String address = app.getString(R.string.backend_url);
        server = new NewsServer(Integer.parseInt(address.replaceAll(".*:(\\d+).*", "$1")), Paths.get("stubs/seed.json"));
        server.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppConstants.advertisement = new ArrayList<>();
        AppConstants.recentNewsJsonDatas = new ArrayList<>();
        AppConstants.localNewsJsonDatas = new ArrayList<>();
        AppConstants.userListJsonDatas = new ArrayList<>();
        AppConstants.contactListDatas = new ArrayList<>();
        AppConstants.sectionNewsJsonDatas = new ArrayList<>();
        AppConstants.citylist = new ArrayList<>();
        AppConstants.categoriesDatas = null;
        AppConstants.categoryNewsJsonDatas = null;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Restarts the backend stand-in on the same port, seeded from another file. */
    protected void restartBackend(Path seed) {
        int port = server.port();
        server.stop();
        server = new NewsServer(port, seed);
        server.start();
    }

    /** Runs the main looper, while the backend answers on its own threads, until condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a logged-in user as LoginActivity does. */
    protected void logIn(String userId, String username, String mobileNo) {
        CommonUtils.saveStringPreferences(app, "chk_loggedIn", "true");
        CommonUtils.saveStringPreferences(app, "user_id", userId);
        CommonUtils.saveStringPreferences(app, "username", username);
        CommonUtils.saveStringPreferences(app, "mobile_no", mobileNo);
    }

    /** Waits for activity to start another one, checks its class and creates it from that intent. */
    protected static <T extends Activity> T startedFrom(Activity activity, Class<T> type) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Starts the app as a device does and returns the main screen that the splash screen opens. */
    protected MainActivity launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        MainActivity main = startedFrom(splash, MainActivity.class);
        assertNotNull(main);
        return main;
    }

    /** The row a list shows at position, made and bound by its adapter. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Plays a pull on a PullToRefreshView (a SwipeRefreshLayout) and lets its delayed reload start. */
    protected static void pull(View pullToRefresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pullToRefresh)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Asks the backend directly, to see what it holds. */
    protected JSONObject backend(String action, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject().put("action", action);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.backend_url) + action).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
