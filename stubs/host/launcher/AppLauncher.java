package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.MainActivity;
import com.soltelor.R;
import com.soltelor.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import server.NewsServer;

/**
 * Stand-in for the device: launches the app under Robolectric, its host here. It starts the
 * backend stand-in, grants the permissions the splash screen asks for, runs the main looper until
 * the splash screen's load chain opens MainActivity, scrolls its news to the first ad row, then
 * prints the texts on that screen and writes a picture of it to target/screen.png. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String address = RuntimeEnvironment.getApplication().getString(R.string.backend_url);
        NewsServer server = new NewsServer(Integer.parseInt(address.replaceAll(".*:(\\d+).*", "$1")), Paths.get("stubs/seed.json"));
        server.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                runLooper();
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) {
                throw new IllegalStateException("the splash screen did not open the main screen");
            }
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            RecyclerView news = (RecyclerView) main.findViewById(R.id.recycle_view);
            for (int i = 0; i < 500 && (news.getAdapter() == null || news.getAdapter().getItemCount() == 0); i++) {
                runLooper();
            }
            // Scrolled as far as the first ad row, after the fourth news. Picasso loads the images on
            // its own threads.
            ((LinearLayoutManager) news.getLayoutManager()).scrollToPositionWithOffset(3, 0);
            for (int i = 0; i < 50; i++) {
                runLooper();
            }
            View screen = main.getWindow().getDecorView();
            System.out.println("== " + main.getClass().getSimpleName());
            printTexts(screen);
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
                System.out.println("== no picture: Robolectric draws real pixels only with -Drobolectric.graphicsMode=NATIVE (not on Linux Arm)");
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture of the screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper and moves the clock on, as time passes on a device. */
    private static void runLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view.getId() == R.id.card_view_add) {
            System.out.println("[advertisement]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
