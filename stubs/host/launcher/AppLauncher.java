package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.NewsServer;

/**
 * Stand-in for the device: launches the app under Robolectric, its host here. It starts the
 * backend stand-in, grants the permissions the splash screen asks for, runs the main looper until
 * the splash screen's load chain opens MainActivity, then prints the texts on that screen and
 * writes a picture of it to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String address = RuntimeEnvironment.getApplication().getString(R.string.backend_url);
        NewsServer server = new NewsServer(Integer.parseInt(address.replaceAll(".*:(\\d+).*", "$1")), Paths.get("stubs/seed.json"));
        server.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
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
            // Picasso loads the images on its own threads.
            for (int i = 0; i < 150; i++) {
                runLooper();
            }
            View screen = main.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            System.out.println("== " + main.getClass().getSimpleName());
            printTexts(screen);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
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

    private static void runLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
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
