package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import listener.OTPListener;

/**
 * Passes the message of an SMS Retriever broadcast with a success status to the bound listener.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    private static OTPListener otpListener;

    /**
     * The listener is static, so the last bind replaces any earlier one.
     */
    public static void bind(OTPListener otpListener) {
        SmsBroadcastReceiver.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) && extras != null) {
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS && null != otpListener) {
                otpListener.otpReceived(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
            }
        }
    }
}
