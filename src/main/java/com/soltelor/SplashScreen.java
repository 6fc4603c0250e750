/*
 * Splash activity that loads the app's startup data and then hands over to MainActivity, or jumps
 * straight to a news detail when launched with a notification payload. onCreate first runs
 * checkNotify. If that did not finish the splash, it reads the stored user and city ids and, on
 * newer systems, walks the storage and camera permission flow. The load chain is a series of POST
 * requests: getRecentNews, then citynews or getlocalNews, then getAdvertisement, with userList
 * sent alongside when a user is stored. Each step fills a static list in AppConstants, and the
 * last step opens MainActivity. The shared proceedCalled flag decides whether
 * proceedAfterPermission or onResume may start the chain, and error handlers clear it so a later
 * onResume retries.
 */
package com.soltelor;

import AppConstants.AppConstants;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import data.JsonParserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class SplashScreen extends Activity{
    /**
     * Value of the stored "user_id" preference; an empty string means no stored user, which skips
     * the userList request, and otherwise it is sent as user_id in that request.
     */
    String userId;
    /**
     * Value of the stored "City_id" preference; when it and the "cityName" preference are both
     * non-empty, the chain loads city news instead of the default local news, sending this id as
     * city_id.
     */
    String cityId;
    /**
     * Sent as device_token in the body built for the sendPush action.
     */
    String refreshedToken;
    /**
     * Request code that ties each requestPermissions call to the branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code for the app details settings screen, matched in onActivityResult when the user
     * returns.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Private preferences file whose key permissionsRequired[0] becomes true once the permissions
     * have been asked for, letting allPermission tell a first request from a permanent denial.
     */
    private SharedPreferences permissionStatus;
    /**
     * Set by onRequestPermissionsResult to whether every result of the last request was granted.
     */
    boolean allgranted = false;
    /**
     * Guards the load chain so it starts only once. Once set, a later proceedAfterPermission
     * leaves the running chain to open MainActivity and finish the splash.
     */
    boolean proceedCalled = false;
    LocationManager locationManager;
    String provider;
    /**
     * The launching intent, kept so checkNotify can read its extras.
     */
    Intent notifyIntent;

    /**
     * The three checks in allPermission and onRequestPermissionsResult read indices 0 to 2
     * directly, so the array must keep at least these three entries in this order.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before checkNotify, so the splash shows even if the notification path
        // finishes it right away.
        setContentView(R.layout.splash_screen_layout);
        notifyIntent = getIntent();
        checkNotify();
        // checkNotify finishes the splash once it opens the news detail; then nothing more loads.
        if (isFinishing()) {
            return;
        }
        proceedCalled = false;
        userId= CommonUtils.getStringPreferences(SplashScreen.this,"user_id");
        cityId= CommonUtils.getStringPreferences(SplashScreen.this,"City_id");

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With false, disabled providers are also considered, so provider can name one the user
        // has switched off; the empty Criteria sets no requirement.
        provider = locationManager.getBestProvider(criteria, false);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        // Runtime permissions apply from API 23, so older systems skip the permission flow and go
        // straight to the load chain.
        if (Build.VERSION.SDK_INT > 22) {
            allPermission();
        } else {
            proceedAfterPermission();
        }
    }

    /**
     * Takes one of four paths. All three granted: proceed. Any rationale due: request again. Flag
     * set from an earlier request with no rationale due, as after a permanent denial: offer the
     * settings screen. Otherwise, as on first launch: a plain request. For example, on first
     * launch no rationale is due and the flag reads false, so the plain request runs and the flag
     * is then stored; if the user later blocks the prompt, the same check finds the flag true and
     * shows the settings dialog.
     */
    private void allPermission() {
        boolean permission_denied;
        if ((ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED)) {
            proceedAfterPermission();
        } else {
            // Used as the getBoolean default, so a missing key reads as false, meaning "never
            // asked".
            permission_denied = false;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])) {
                ActivityCompat.requestPermissions(SplashScreen.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            } else if (permissionStatus.getBoolean(permissionsRequired[0], permission_denied)) {
                // Permissions were asked before and denied for good: send the user to the app settings
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera and Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // Started for a result so onActivityResult can recheck the permission when
                        // the user comes back from settings.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialoginterface, int i) {
                        // Cancel only closes the dialog; it does not stop a load chain that
                        // onResume has already started.
                        dialoginterface.cancel();
                    }
                });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
            }
            // Written on every not-granted path, including the settings dialog, so any later
            // launch with no rationale due takes the settings branch.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.apply();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results of this activity's own permission requests are handled here.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // allgranted ends true only if every result is PERMISSION_GRANTED. An empty
            // grantResults, as for a cancelled request, leaves it unchanged.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }
            // When a rationale is due for any of the three, the dialog lets the user ask again or
            // close the splash.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[2])) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Sms permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.cancel();
                        // Grant asks again with the same code, so the answer comes back into this
                        // method.
                        ActivityCompat.requestPermissions(SplashScreen.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.cancel();
                        // Cancel finishes the splash without opening MainActivity from here.
                        finish();
                    }
                });
                builder.show();
            }
            // Runs whether or not the permissions were granted, and without waiting for the
            // dialog. It starts the load chain only when nothing has started it yet.
            proceedAfterPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first permission, storage read, is checked before continuing; the other two are
        // not rechecked here.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
    }

    /**
     * actionName chooses both the request body from getParams and the branch that handles the
     * reply, while url names the endpoint. For example, ("citynews", "getLocalNewsByLocation")
     * posts {"action":"citynews","city_id":cityId} to getLocalNewsByLocation and handles the
     * answer in the citynews case. Each success branch starts the next step, so the chain moves
     * forward only through these callbacks.
     */
    public void _loadAPI(final String actionName, String url){
        VolleyRequest.POST_METHOD_JSON_OBJECT(this,url, getParams(actionName), new VolleyResponseListener() {
            @Override
            public void onError(String message) { System.out.println("Error"+message);
                // A failed step of the chain tells the user, and the next onResume starts it again.
                if (!actionName.equals("userList")) {
                    proceedCalled = false;
                    CommonUtils.showToast(SplashScreen.this, "Check your connection!!");
                }
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS"+response);
            }

            @Override
            public void onResponseJsonObj(JSONObject response) {

                Gson gson = new Gson();
                // Gson maps the whole reply into one JsonParserData, and each branch reads only
                // the field its action fills: recentnews, localnews, users or advertisement.
                JsonParserData jsonData = gson.fromJson(response.toString(), JsonParserData.class);
                CommonUtils.showLogMesage("Splash screen",""+response.toString());
                if (jsonData != null) {
                    switch (actionName) {

                        case "getRecentNews":
                            // The list is replaced before parsing, so a "fail" status leaves it
                            // empty rather than keeping an earlier load's items. A reply with no
                            // status key makes getString throw, and then the next step never
                            // starts.
                            AppConstants.recentNewsJsonDatas = new ArrayList<>();
                            try {

                                // Any status other than "fail" counts as success here, while
                                // userList requires exactly "success".
                                if (!response.getString("status").equals("fail")) {
                                    AppConstants.recentNewsJsonDatas.addAll(jsonData.recentnews);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With a stored user the user list is loaded beside the
                                        // chain, so contacts can be matched against it.
                                        if (!userId.equals("")) {
                                            _loadAPI("userList", "userList");
                                        }
                                        // For example, a stored city id and city name both present
                                        // lead to citynews; if either is empty, getlocalNews runs.
                                        if (!cityId.equals("") && !CommonUtils.getStringPreferences(SplashScreen.this,"cityName").equals("")){
                                            // load city based news
                                            _loadAPI("citynews","getLocalNewsByLocation");
                                        } else {
                                            // load default news local news
                                            _loadAPI("getlocalNews","getlocalNews");
                                        }
                                    }
                                });



                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "getlocalNews":
                            // Both the citynews and getlocalNews branches fill localNewsJsonDatas,
                            // so later screens read one list whichever source was used.
                            AppConstants.localNewsJsonDatas = new ArrayList<>();
                            try {

                                if (!response.getString("status").equals("fail")) {
                                    AppConstants.localNewsJsonDatas.addAll(jsonData.localnews);
                                }
                                // Advertisements are requested only after the local news reply was
                                // parsed, making them the last step of the chain.
                                _loadAPI("getAdvertisement","getAdvertisement");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "citynews":
                            AppConstants.localNewsJsonDatas = new ArrayList<>();
                            try {
                                if (!response.getString("status").equals("fail")) {
                                    AppConstants.localNewsJsonDatas.addAll(jsonData.localnews);
                                }
                                _loadAPI("getAdvertisement","getAdvertisement");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "userList":
                            AppConstants.userListJsonDatas = new ArrayList<>();
                            try {

                                // Only an exact "success" fills the list; otherwise it stays
                                // empty.
                                if (response.getString("status").equals("success")) {
                                    AppConstants.userListJsonDatas.addAll(jsonData.users);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case "getAdvertisement":
                            // The status here comes from the Gson object rather than from
                            // response.getString, unlike the other branches.
                            String status = jsonData.status;
                            AppConstants.advertisement = new ArrayList<>();
                            // On success with no advertisement list, MainActivity opens with no ads.
                            if (status.equals("success")) {
                                if (jsonData.advertisement != null) {
                                    AppConstants.advertisement.addAll(jsonData.advertisement);
                                }
                                // Both SDK branches do the same: open MainActivity and finish the
                                // splash, ending the chain.
                                if (android.os.Build.VERSION.SDK_INT > 22) {
                                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }else {
                                // On any status other than success, advertisement is left
                                // empty, so the feeds show no ads.
                                AppConstants.advertisement = new ArrayList<>();
                                if (android.os.Build.VERSION.SDK_INT > 22) {
                                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            break;
                    }
                }
            }
        });
    }
    /**
     * Builds the POST body for an action. userList adds user_id, sendPush adds device_token, and
     * citynews adds city_id. Every other action gets only {"action": actionName}; for example,
     * getParams("getAdvertisement") gives {"action":"getAdvertisement"}.
     */
    public JSONObject getParams(String actionName){
        JSONObject object=null;
        switch (actionName) {
            case "userList":
                try {
                    object=new JSONObject();
                    object.put("action","userList");
                    object.put("user_id",userId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "sendPush":
                try {
                    object=new JSONObject();
                    Log.e("devlog","toke value splash = "+refreshedToken);
                object.put("action","sendPush");
                object.put("device_token",refreshedToken);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "citynews":
                try {
                    object=new JSONObject();
                    object.put("action","citynews");
                    object.put("city_id",cityId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Covers getRecentNews, getlocalNews and getAdvertisement, whose bodies carry only the
            // action name.
            default:
                try {
                    object=new JSONObject();
                    object.put("action",actionName);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        return object;
    }

    /**
     * The first call starts the load chain, and any later call leaves it running. Without a
     * connection it only shows a toast, and onResume tries again.
     */
    private void proceedAfterPermission() {
        if (CommonUtils.isInternetConnected(this)) {
            if (!proceedCalled) {
                proceedCalled = true;
                _loadAPI("getRecentNews", "getRecentNews");
            }
        } else {
            CommonUtils.showToast(this,"Check your connection!!");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs right after onCreate, and after returning from the settings screen. It starts
        // the chain whenever proceedCalled is still false, even while a permission request is
        // open, unless the splash is finishing because it opened a notification's news.
        if (CommonUtils.isInternetConnected(this)) {
            if (!proceedCalled && !isFinishing()) {
                proceedCalled = true;
                _loadAPI("getRecentNews", "getRecentNews");
            }
        } else {
            CommonUtils.showToast(this,"Check your connection!!");
        }
    }

    /**
     * Reacts only to a "newsArray" extra holding JSON of the form {"data":{"newsDetails":[...]}}.
     * It passes the whole string on as rowItem, with newsType "notificationNews", to
     * DetailLocalNewsActivity. Malformed JSON, a missing key or an empty newsDetails array throws
     * JSONException, which is caught, so the splash then starts normally.
     */
    private void checkNotify() {

            Bundle extras = notifyIntent.getExtras();
            if (extras != null && extras.containsKey("newsArray")) {
                String newsJson = extras.getString("newsArray");
                CommonUtils.showLogMesage("Splash screen Act newsArray",  "jsonArray = " + newsJson);
                try {
                    JSONObject jObj = new JSONObject(newsJson);
                    JSONArray newsDetails = jObj.getJSONObject("data").getJSONArray("newsDetails");
                    // The first item's title is only logged, but reading it also requires that the
                    // item has a title before the detail screen opens.
                    String jSTitle=newsDetails.getJSONObject(0).getString("title");
                    CommonUtils.showLogMesage("Splash screen Act newsArray",  "Value = " + newsDetails.get(0));
                    CommonUtils.showLogMesage("Splash screen Act newsArray",  "Value = " + jSTitle);
                    Intent intent = new Intent(SplashScreen.this, DetailLocalNewsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsType", "notificationNews");
                    bundle.putString("rowItem", newsJson);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // This finish is what onCreate detects through isFinishing to skip the normal
                    // startup.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


    }
}
