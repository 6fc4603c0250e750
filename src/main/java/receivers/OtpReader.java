/*
 * Reads incoming SMS messages from a broadcast and forwards the body of each one whose sender
 * contains a bound string to a static listener. Until bind sets a non-empty filter string, every
 * message is ignored.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import listener.OTPListener;

public class OtpReader extends BroadcastReceiver {

    private static final String TAG = "OtpReader";

    public static OTPListener otpListener;
    private static String receiverString;

    /**
     * Both values are static, so a later bind replaces the listener and filter for every receiver
     * instance.
     */
    public static void bind(OTPListener otpListener, String receiverString) {
        OtpReader.otpListener = otpListener;
        OtpReader.receiverString = receiverString;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object[] smsextras = (Object[]) extras.get("pdus");

            // One broadcast may carry several PDUs. Each is decoded and checked separately, so the
            // listener may be called more than once per broadcast.
            for (int i = 0; i < smsextras.length; i++) {
                SmsMessage smsmsg = SmsMessage.createFromPdu((byte[]) smsextras[i]);
                String senderNum = smsmsg.getDisplayOriginatingAddress();
                String message = smsmsg.getDisplayMessageBody();

                Log.i(TAG, "senderNum: " + senderNum);

                if (!TextUtils.isEmpty(receiverString))
                    if (senderNum.contains(receiverString)) {
                        if (null != otpListener)
                            otpListener.otpReceived(message);
                    }
            }
        }
    }
}
