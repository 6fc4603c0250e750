package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.net.URLConnection;

/**
 * Helpers shared by every screen: string preferences, toasts, logging, the connection check and
 * the image type check.
 */
public class CommonUtils {

    private static final String PREFERENCES_NAME = "soltelor";

    /**
     * Returns "" for a key that was never saved, so callers can call equals on the result.
     */
    public static String getStringPreferences(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLogMesage(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True for a still image such as a .jpg or .png path. A GIF or any other path is not, and is
     * loaded as an animated GIF instead.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image/") && !mimeType.equals("image/gif");
    }
}
