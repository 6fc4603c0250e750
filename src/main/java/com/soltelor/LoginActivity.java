/*
 * Signs a user in by mobile number and a one-time code, and registers the name of a user that the
 * server reports as new. onCreate starts the Play services SMS Retriever and binds
 * SmsBroadcastReceiver to this activity. When a message arrives, otpReceived pulls the code out of
 * it. The request-OTP button posts "signup", whose reply opens the code dialog, and the dialog's
 * verify button posts "verify_otp". A verified user is saved to preferences and returned with
 * RESULT_OK. An unknown one instead sees the name fields, and "userRegister" completes the
 * registration. The fields sms, user_id and pinView carry state between these asynchronous steps.
 */
package com.soltelor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import data.JsonParserData;
import data.UserDetailJsonData;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.OTPListener;

import org.json.JSONException;
import org.json.JSONObject;

import receivers.SmsBroadcastReceiver;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class LoginActivity extends AppCompatActivity implements OTPListener {
    private EditText editTextMobile, editTextFirstName, editTextLastName;
    /**
     * sms holds the latest code, set by otpReceived or copied from the pin view just before
     * verify_otp. user_id comes from the verify_otp reply and is sent with userRegister.
     */
    String user_id, sms;
    ArrayList<UserDetailJsonData> userData;
    Button otpRequestBtn, userReginsterBtn;
    /**
     * pinView is reassigned by every customDialog call, so it always points at the latest dialog.
     * It stays null until the first dialog is built.
     */
    PinView pinView;
    private SmsRetrieverClient smsRetrieverClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes
        // at once without building its layout, so none of the views or listeners below are set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.login_layout);
            editTextMobile = (EditText) findViewById(R.id.editTextMobile);
            editTextFirstName = (EditText) findViewById(R.id.editTextFirstName);
            editTextLastName = (EditText) findViewById(R.id.editTextLastName);
            userReginsterBtn = (Button) findViewById(R.id.userReginsterBtn);
            otpRequestBtn = (Button) findViewById(R.id.otpRequestBtn);
            RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.rl);
            /* GET sms */
            smsRetrieverClient = SmsRetriever.getClient(this);
//Start listening for the OTP sms
            Task<Void> task = smsRetrieverClient.startSmsRetriever();
            // The receiver is bound only after the retriever has started. On failure the error is
            // only logged, and the code can still be typed into the dialog opened after signup.
            task.addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    SmsBroadcastReceiver.bind(LoginActivity.this);
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.printStackTrace();
                    android.util.Log.e("sms", e.getLocalizedMessage());
                }
            });

            // A tap anywhere on the background switches the mobile field to phone input and asks
            // for the soft keyboard to be shown for it.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTextMobile.setInputType(InputType.TYPE_CLASS_PHONE);
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(editTextMobile, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            otpRequestBtn = (Button) findViewById(R.id.otpRequestBtn);
            otpRequestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field shows a toast. Any other text goes on to the length check in
                    // attemptLogin.
                    if (!editTextMobile.getText().toString().equals("")) {
                        attemptLogin();
                    } else {
                        CommonUtils.showToast(LoginActivity.this, getString(R.string.emptyField));
                    }
                }
            });


            userReginsterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are checked in order: mobile, first name, last name. Only the
                    // first empty one is reported, and the request is sent only when all three are
                    // filled.
                    if (editTextMobile.getText().toString().equals("")) {
                        CommonUtils.showToast(LoginActivity.this, getString(R.string.enterMobileNum));
                        editTextMobile.setFocusable(true);
                    } else if (editTextFirstName.getText().toString().equals("")) {
                        CommonUtils.showToast(LoginActivity.this, "Enter Your Name");
                        editTextFirstName.setFocusable(true);
                    } else if (editTextLastName.getText().toString().equals("")) {
                        CommonUtils.showToast(LoginActivity.this, "Enter Your Last Name");
                        editTextLastName.setFocusable(true);
                    }
                    else {
                        // The request also carries user_id. That value is filled in only by a
                        // verify_otp reply, which is also what makes this button visible.
                        _loadAPI("userRegister", "userRegister");
                    }
                }
            });
        }
    }

    /**
     * Posts "signup" only for a valid number. The reply then opens the code dialog.
     */
    private void attemptLogin() {
        // Check for a valid mobile number.
        if (!isMobileValid(editTextMobile.getText().toString())) {
            CommonUtils.showToast(LoginActivity.this, "Enter Valid Number");
        } else {
            _loadAPI("signup", "signup");
        }
    }

    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    /**
     * Only the character count is checked: "9876543210" passes, while "+919876543210" (13
     * characters) or a number with a space fails.
     */
    private boolean isMobileValid(String mobile) {
        return mobile.length() == 10;
    }

    /**
     * Each case builds a new body from the current field values. An action with no case here
     * returns null.
     */
    public JSONObject getParams(String action) {
        JSONObject jObjectInput = null;
        switch (action) {
            case "signup":
                try {
                jObjectInput = new JSONObject();
                jObjectInput.put("action", "signup");
                jObjectInput.put("mobile_no", editTextMobile.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
            // The code sent is whatever sms holds. The verify button sets it from the pin view
            // right before this request.
            case "verify_otp":
                try {
                    jObjectInput = new JSONObject();
                    jObjectInput.put("action", "verify_otp");
                    jObjectInput.put("mobile_no", editTextMobile.getText().toString());
                    jObjectInput.put("otp", sms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The first and last names are sent under "username" and "sirname". user_id is the
            // value kept from the verify_otp reply.
            case "userRegister":
                try {
                    jObjectInput = new JSONObject();
                    jObjectInput.put("action", "userRegister");
                    jObjectInput.put("user_id", user_id);
                    jObjectInput.put("mobile_no", editTextMobile.getText().toString());
                    jObjectInput.put("username", editTextFirstName.getText().toString());
                    jObjectInput.put("sirname", editTextLastName.getText().toString());

                    CommonUtils.showLogMesage("jObjectInput", "ACTION_USER_REGISTER" + jObjectInput.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "Login":
                try {
                    String mobile = CommonUtils.getStringPreferences(LoginActivity.this, "mobile_no");
                    jObjectInput = new JSONObject();
                    jObjectInput.put("action", "Login");
                    jObjectInput.put("mobile_no", mobile);
                    jObjectInput.put("password", sms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jObjectInput;
    }


    public void _loadAPI(String action, String url) {
        // action builds the parameters and selects the branch below, while url is passed to
        // VolleyRequest as the request name. Every caller passes the same string for both.
        VolleyRequest.POST_METHOD_JSON_OBJECT(LoginActivity.this, url, getParams(action), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
                CommonUtils.showToast(LoginActivity.this, "Check your connection!!");
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }

            @Override
            public void onResponseJsonObj(JSONObject resJsonObject) {
                Gson gson = new Gson();
                // The reply is mapped onto JsonParserData, and its status and msg pick the outcome
                // below. A null model ends handling without any message to the user.
                JsonParserData jsonData = gson.fromJson(resJsonObject.toString(), JsonParserData.class);
                CommonUtils.showLogMesage("LoginActivity", " " + action + resJsonObject.toString());
                if (jsonData != null) {
                    String status = jsonData.status;
                    String msg = jsonData.msg;
                    switch (action) {
                        case "signup":
                            // A new number ("success") and a known one ("fail" with "mobile no
                            // already exist") both open the code dialog. Any other reply does
                            // nothing.
                            if (status.equals("success")) {
                                // sms is null until otpReceived or a verify attempt has set it, so
                                // the dialog may open with an empty pin view.
                                customDialog(sms);
                                // customDialog has just assigned pinView, so this text reaches the
                                // dialog that was just opened.
                                pinView.setText(sms);
                            }
                            if (status.equals("fail") && msg.equals("mobile no already exist")) {
                                customDialog(sms);
                                pinView.setText(sms);
                            }
                            break;
                        case "verify_otp":
                            if (status.equals("success")) {
                                // On success the user counts as signed in. The "chk_loggedIn" flag
                                // and "user_id" written to preferences are what FolllowersActivity
                                // later reads as the current user.
                                user_id = jsonData.user_id;
                                CommonUtils.showLogMesage("Verify>= ", user_id);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "chk_loggedIn", "true");
                                CommonUtils.saveStringPreferences(LoginActivity.this, "user_id", user_id);

                                // Get values from the data object in a variable
                                String mobile_no = jsonData.mobile_no;
                                String username = jsonData.username;

                                CommonUtils.saveStringPreferences(LoginActivity.this, "mobile_no", jsonData.mobile_no);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "username", jsonData.username);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "user_id", jsonData.user_id);
                                Intent intent = new Intent();
                                // set values to be passed back in the intent
                                intent.putExtra("user_id", user_id);
                                intent.putExtra("username", username);
                                intent.putExtra("mobile_no", mobile_no);
                                // set activity result and pass the intent
                                LoginActivity.this.setResult(RESULT_OK, intent);
                                finish();
                            } else if (msg.equals("unregistered mobile_no")) {
                                user_id = jsonData.user_id;
                                CommonUtils.showLogMesage("Verify>= ", user_id);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "user_id", user_id);

                                // From here the only way forward is the register button, which
                                // sends userRegister with this user_id.
                                editTextFirstName.setVisibility(View.VISIBLE);
                                editTextLastName.setVisibility(View.VISIBLE);
                                otpRequestBtn.setVisibility(View.GONE);
                                userReginsterBtn.setVisibility(View.VISIBLE);

                            } else if (msg.equals("New User")) {
                                user_id = jsonData.user_id;
                                CommonUtils.showLogMesage("Verify>= ", user_id);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "user_id", user_id);

                                editTextFirstName.setVisibility(View.VISIBLE);
                                editTextLastName.setVisibility(View.VISIBLE);
                                otpRequestBtn.setVisibility(View.GONE);
                                userReginsterBtn.setVisibility(View.VISIBLE);
                            }
                            break;


                        case "Login":
                            if (status.equals("success")) {
                                userData = new ArrayList<UserDetailJsonData>();
                                userData.addAll(jsonData.userdetail);
                                CommonUtils.showLogMesage("REGISTER>= ", userData.toString());
                                CommonUtils.showLogMesage("REGISTER username>= ", userData.get(0).username);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "mobile_no", "" + userData.get(0).mobile_no);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "username", userData.get(0).username);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "sirname", userData.get(0).sirname);
                                finish();
                            }
                            break;


                        case "userRegister":
                            // Only the first entry of userdetail is read for the number and names.
                            // An empty list would throw at get(0).
                            if (status.equals("success")) {
                                userData = new ArrayList<UserDetailJsonData>();
                                userData.addAll(jsonData.userdetail);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "mobile_no", "" + userData.get(0).mobile_no);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "username", userData.get(0).username);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "sirname", userData.get(0).sirname);
                                CommonUtils.saveStringPreferences(LoginActivity.this, "chk_loggedIn", "true");
                                // The "user_id" preference keeps the id from verify_otp, while the
                                // result extra below takes the id from the userdetail entry.
                                CommonUtils.saveStringPreferences(LoginActivity.this, "user_id", user_id);


                                String mobile_no = userData.get(0).mobile_no;
                                String username = userData.get(0).username;
                                String userid = userData.get(0).id;
                                Intent intent = new Intent();
                                // set values to be passed back in the intent
                                intent.putExtra("user_id", userid);
                                intent.putExtra("username", username);
                                intent.putExtra("mobile_no", mobile_no);
                                // set activity result and pass the intent
                                LoginActivity.this.setResult(RESULT_OK, intent);
                                finish();
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void otpReceived(String message) {
        Log.d("Otp", "otp message received");
        // The code is the first run of four or more digits, e.g. "OTP 4821 valid 10 min" gives
        // "4821"; a message without one gives "".
        Matcher code = Pattern.compile("\\d{4,}").matcher(message);
        sms = code.find() ? code.group() : "";
        Log.e("Otp str", "otp extracted");
        // Each matching message opens a new dialog with the extracted code filled in.
        customDialog(sms);
        pinView.setText(sms);
    }


    /**
     * The pin view starts with otp, but the verify button sends what the pin view holds at the
     * moment it is pressed. For example, if "4821" arrives and the user changes it to "4820",
     * "4820" is sent.
     */
    private void customDialog(final String otp) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View sView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        dialog.setView(sView);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Button btn_yes = (Button) sView.findViewById(R.id.buttonOtpVerify);
        final Button btn_cancel = (Button) sView.findViewById(R.id.btnCancel);
        // Reassigning the field here keeps later setText calls, in the signup handler and in
        // otpReceived, pointed at this dialog's pin view.
        pinView = (PinView) sView.findViewById(R.id.pinViewOtp);
        pinView.setText(otp);
        pinView.setAnimationEnable(true);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty otp shows "No otp found". Any other value, null included, goes on
                // to send verify_otp.
                if (otp != null && otp.equals("")) {
                    CommonUtils.showToast(LoginActivity.this, "No otp found");
                } else {
                    sms = otp;
                    sms = pinView.getText().toString();
                    _loadAPI("verify_otp", "verify_otp");
                }
                // The dialog closes in both branches, so after an empty code the user has to
                // request it again to reopen it.
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // After this call, a touch outside the dialog no longer closes it.
        dialog.setCanceledOnTouchOutside(false);

    }


    private void showPasswordDialog(String title, String message, String password) {

        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.setTitle("Title...");

        // set the custom dialog components - text, image and button
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText("Android custom dialog example!");
        ImageView image = (ImageView) dialog.findViewById(R.id.image);
        image.setImageResource(R.drawable.ic_launcher);

        Button buttonPanel = (Button) dialog.findViewById(R.id.buttonPanel);
        buttonPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
