/*
 * Robolectric tests of LoginActivity's phone-number login against the stub backend. A number asks
 * the backend for a one-time code, and the code reaches a dialog either typed in or through a
 * played SMS Retriever broadcast. Verifying it either logs an existing user in or reveals a
 * registration form for a new number. Each success ends with the activity finishing with RESULT_OK
 * and the user stored in the shared preferences. The code the backend sent is read through
 * server.lastSmsTo, and the backend answers the activity handled are counted from its log lines.
 */
package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import utils.CommonUtils;

public class LoginTest extends AppTest {

    @Test
    public void newNumberSignsUpWithTheCodeFromTheSms() throws Exception {
        LoginActivity login = open();
        requestCode(login, "9000000001");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog opens with an empty pin view; only the SMS below fills it.
        assertEquals("", pin().getText().toString());

        // The stub's SMS text is played with a sentence added after it, so the app must pick the
        // code out of a longer message. The expected code is the stub's text stripped of every
        // non-digit.
        sms(CommonStatusCodes.SUCCESS, server.lastSmsTo("9000000001") + ". It is valid for 10 minutes.");
        String code = server.lastSmsTo("9000000001").replaceAll("\\D+", "");
        assertEquals(code, pin().getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOtpVerify).performClick();
        View register = login.findViewById(R.id.userReginsterBtn);
        // After verifying, an unknown number shows the name fields and the register button and
        // hides the code request button.
        waitUntil(() -> register.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.editTextFirstName).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.otpRequestBtn).getVisibility());

        ((EditText) login.findViewById(R.id.editTextFirstName)).setText("Meera");
        ((EditText) login.findViewById(R.id.editTextLastName)).setText("Joshi");
        register.performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String userId = CommonUtils.getStringPreferences(app, "user_id");
        assertEquals(userId, shadowOf(login).getResultIntent().getStringExtra("user_id"));
        assertEquals("Meera", CommonUtils.getStringPreferences(app, "username"));
        assertEquals("9000000001", CommonUtils.getStringPreferences(app, "mobile_no"));
        assertEquals("true", CommonUtils.getStringPreferences(app, "chk_loggedIn"));
        // The backend must now hold the user under the new id, read back with a getUser request.
        assertEquals("Meera", backend("getUser", "user_id", userId).getJSONArray("userinfo").getJSONObject(0).getString("username"));
    }

    @Test
    public void registeredNumberLogsInWithTheRightCode() {
        LoginActivity login = open();
        requestCode(login, "9876543210");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        pin().setText(server.lastSmsTo("9876543210").replaceAll("\\D+", ""));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOtpVerify).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // 9876543210 is seeded as user 1, Asha, so the right code logs in directly and stores that
        // user's data.
        assertEquals("1", CommonUtils.getStringPreferences(app, "user_id"));
        assertEquals("Asha", CommonUtils.getStringPreferences(app, "username"));
        assertEquals("9876543210", CommonUtils.getStringPreferences(app, "mobile_no"));
        assertEquals("true", CommonUtils.getStringPreferences(app, "chk_loggedIn"));
    }

    @Test
    public void smsWithAFailureStatusFillsNothing() {
        open();
        // A TIMEOUT status must be ignored: no dialog appears even though the message holds a
        // code.
        sms(CommonStatusCodes.TIMEOUT, "Your Soltelor verification code is 4821");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void badNumbersAndAWrongCodeDoNotLogIn() {
        LoginActivity login = open();
        requestCode(login, "");
        assertEquals(app.getString(R.string.emptyField), ShadowToast.getTextOfLatestToast());
        requestCode(login, "987654321");
        requestCode(login, "98765432100");
        assertEquals("Enter Valid Number", ShadowToast.getTextOfLatestToast());
        // Three rejections, for empty, 9-digit and 11-digit input, each show one toast; the signup
        // count below shows that none of them was answered by the backend.
        assertEquals(3, ShadowToast.shownToastCount());

        // The first signup the backend answers is the one for the valid number.
        requestCode(login, "9876543210");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, answers("signup"));

        String code = server.lastSmsTo("9876543210").replaceAll("\\D+", "");
        // A wrong code that surely differs from the sent one: if the sent code is 1234 the test
        // enters 4321, otherwise it enters 1234.
        pin().setText(code.equals("1234") ? "4321" : "1234");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOtpVerify).performClick();
        // Waiting for the verify_otp answer makes the checks below run after the backend has
        // rejected the code, not before it answered.
        waitUntil(() -> answers("verify_otp") == 1);
        assertFalse(login.isFinishing());
        assertEquals("", CommonUtils.getStringPreferences(app, "chk_loggedIn"));
        assertEquals("", CommonUtils.getStringPreferences(app, "user_id"));
        assertEquals(View.GONE, login.findViewById(R.id.userReginsterBtn).getVisibility());
    }

    /** Starts the login screen as MainActivity does and lets the SMS retriever bind its receiver. */
    private LoginActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static void requestCode(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.editTextMobile)).setText(mobile);
        login.findViewById(R.id.otpRequestBtn).performClick();
    }

    private static TextView pin() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return (TextView) dialog.findViewById(R.id.pinViewOtp);
    }

    /** Plays the SMS Retriever's broadcast as Play services sends it. */
    private void sms(int statusCode, String message) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        app.sendBroadcast(intent);
        // Idling delivers the broadcast to the receiver before this returns, so callers can assert
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many backend answers to action LoginActivity has handled (it logs each one). */
    private static long answers(String action) {
        // A handled answer is matched by a message starting with a space and the action name, such
        // as " verify_otp".
        return ShadowLog.getLogsForTag("LoginActivity").stream().filter(item -> item.msg.startsWith(" " + action)).count();
    }
}
