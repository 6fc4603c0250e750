/*
 * Single callback through which the notification receiver hands over a push notification's title.
 */
package listener;

public interface NotificationListener {

   public void NotificationBroadcastRecived(String text);
}
