package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

import listener.NotificationListener;

/**
 * Handles app broadcasts by action. A broadcast with no extras is ignored, even
 * "registrationComplete".
 */
public class NotificationBroadcastReciver extends BroadcastReceiver {

    private static final String TAG = "NotificationReader";

    private static NotificationListener notificationListener;

    private static String receiverString;

    /**
     * The listener is static, so the last bind replaces any earlier one.
     */
    public static void bind(NotificationListener notificationListener) {
        NotificationBroadcastReciver.notificationListener = notificationListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {

            // Objects.equals tolerates a null action, so such an intent matches neither branch.
            if (Objects.equals(intent.getAction(), "registrationComplete")) {
                // now subscribe to `global` topic to receive app wide notifications
                FirebaseMessaging.getInstance().subscribeToTopic("global");

            } else if (Objects.equals(intent.getAction(), "pushNotification")) {
                // new push notification is received

                // Only the title reaches the listener.
                String title = intent.getStringExtra("title");
                // The listener is static, so one listener is shared by all receiver instances.
                if (null != notificationListener)
                    notificationListener.NotificationBroadcastRecived(title);
            }
        }
    }
}
