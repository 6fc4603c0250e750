/*
 * Lets the user edit name, surname, email and profile picture and send them in one "updateProfile"
 * request. The first-name field is pre-filled from the "username" preference and the picture from
 * the "userPhoto" URL. Tapping the picture opens a gallery/camera chooser; onActivityResult
 * resolves the chosen or captured image to a file path through the media store, previews it, and
 * hands the path to load, which JPEG-compresses and Base64-encodes it on a background thread into
 * base64String. The Update button sends that string with the text fields through upLoadAPI, and a
 * "success" reply closes the screen.
 */
package com.soltelor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import data.JsonParserData;
import data.ProfileUserJsonData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class EditProfileActivity extends AppCompatActivity {

    private Context context;
    private ArrayList<ProfileUserJsonData> profileUserJsonDatas;
    EditText etFirstName;
    EditText etLastName;
    EditText etEmail;
    String title, description, userId, newsId;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (1) from a camera capture
     * (2).
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private static int RESULT_CAPTURE_IMAGE = 2;

    CircleImageView imageViewProfile;
    String imagePath;
    String value;
    /**
     * Progress dialog shown while load encodes the picture; a new one is made on each call to
     * load.
     */
    ProgressDialog dialog;
    /**
     * Shared state: load's background task writes it and getParams sends it.
     */
    String base64String;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_edit_profile);

        context = this;

        profileUserJsonDatas = new ArrayList<>();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView imageViewPath = (ImageView) findViewById(R.id.imageViewPath);

        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        imageViewProfile = (CircleImageView) findViewById(R.id.imageViewProfile);

        // Only the first-name field is pre-filled; surname and email start empty and are sent as
        // "" unless typed.
        etFirstName.setText(CommonUtils.getStringPreferences(context, "username"));

        userId = CommonUtils.getStringPreferences(context, "user_id");

        String userPhoto = CommonUtils.getStringPreferences(this, "userPhoto");
        // With no stored photo URL the layout's default image stays.
        if ((userPhoto != null) && (!userPhoto.equals(""))) {
            Picasso.with(context).load(userPhoto)
                    .into(imageViewProfile);
        }

        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectImageDialog();
            }
        });

        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string "updateProfile" serves both as the action for getParams and as the
                // url passed to VolleyRequest.
                EditProfileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String action = "updateProfile";
                        upLoadAPI(action, action);
                    }
                });
            }
        });
    }


    /**
     * "image" is base64String. It is null until a picked image has been read, and org.json drops a key
     * that is put with a null value, so in that case the body has no "image". It is "" while an
     * image is still being encoded.
     */
    public JSONObject getParams(String action) {
        JSONObject object = null;
        switch (action) {
            case "updateProfile":

                try {

                    object = new JSONObject();
                    object.put("action", action);
                    object.put("user_id", userId);
                    object.put("username", etFirstName.getText().toString());
                    object.put("sirname", etLastName.getText().toString());
                    object.put("email", etEmail.getText().toString());
                    object.put("image", base64String);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

        }
        return object;
    }

    public void upLoadAPI(final String action, String url) {

        // Posts getParams(action) to url; onError and onResponse only print, and the JSON reply is
        // parsed with Gson and acted on only for "updateProfile" with status "success".
        VolleyRequest.POST_METHOD_JSON_OBJECT(EditProfileActivity.this, url, getParams(action), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }

            @Override
            public void onResponseJsonObj(JSONObject response) {

                Gson gson = new Gson();
                JsonParserData jsonParserData = gson.fromJson(response.toString(), JsonParserData.class);

                if (jsonParserData != null) {
                    switch (action) {

                        case "updateProfile":
                            if (jsonParserData.status.equals("success")) {


                                CommonUtils.showToast(context, "Updated");
                                // Success closes the screen; any other status leaves it open with
                                // no message.
                                finish();

                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Gallery pick: data.getData() is a content Uri, and the MediaStore DATA column is queried
        // for its file path.
        if (requestCode == RESULT_LOAD_IMAGE
                && resultCode == RESULT_OK && data != null) {

            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A picture the media store gives no file path for is not loaded.
            if (cursor == null) {
                return;
            }

            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // A negative index means the provider has no DATA column, which counts as no path.
            final String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            cursor.close();
            if (picturePath == null) {
                return;
            }

            // The preview decodes the full file here on the UI thread, apart from the encoding
            // that load does.
            imageViewProfile.setImageBitmap(BitmapFactory.decodeFile(picturePath));

            EditProfileActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    load(picturePath);
                }
            });

        } else if (requestCode == RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK && data != null) {

            // Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra, so
            // that thumbnail is what gets stored and sent.
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Store the captured photo so its file path can be looked up
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), photo, "Title", null);
            // insertImage returns the new entry's Uri as a string, or null when saving fails, in
            // which case nothing further happens.
            Uri tempUri = path == null ? null : Uri.parse(path);
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            if (tempUri != null) {
                // The saved picture is read back by file path, so the camera and gallery cases
                // both end in load with a path.
                Cursor cursor = getContentResolver()
                        .query(tempUri, filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }

                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                final String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();
                if (picturePath == null) {
                    return;
                }

                imageViewProfile.setImageBitmap(BitmapFactory.decodeFile(picturePath));

                EditProfileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        load(picturePath);
                    }
                });
            }
        }
    }

    /*
        * Lets the user pick the profile image from the gallery or the camera
        * */
    private void selectImageDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);

        builder.setIcon(R.mipmap.app_logo);
        builder.setTitle("Choose Image From");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(EditProfileActivity.this, android.R.layout.select_dialog_singlechoice);

        arrayAdapter.add("Gallery");
        arrayAdapter.add("Camera");

        builder.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The choice is made by label: "Camera" opens the camera, every other item
                        // opens the gallery.
                        String strName = arrayAdapter.getItem(which);
                        if (strName.equals("Camera")) {
                            Intent callCameraApplicationIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(
                                    callCameraApplicationIntent,
                                    RESULT_CAPTURE_IMAGE);
                        } else {
                            Intent i = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            startActivityForResult(i, RESULT_LOAD_IMAGE);
                        }
                    }
                });
        builder.show();
    }

    /**
     * Resets base64String to "" before the task starts, so an update sent during encoding carries
     * an empty image. The dialog is not cancelable and blocks the screen until onPostExecute
     * dismisses it.
     */
    private void load(String picturePath) {
        base64String = "";
        final String path = picturePath;
        dialog = new ProgressDialog(EditProfileActivity.this);
        AsyncTask<Void, Void, Void> Images = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                dialog.setMessage("Please wait..");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                File imgFile = new File(path);
                FileInputStream fileInputStreamReader = null;
                try {
                    fileInputStreamReader = new FileInputStream(imgFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A file that fails to open leaves a null stream, and decodeStream can also return
                // null for data it cannot read; both end in the null check below.
                Bitmap bitmap = fileInputStreamReader == null ? null : BitmapFactory.decodeStream(fileInputStreamReader);
                if (fileInputStreamReader != null) {
                    try {
                        fileInputStreamReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A file that can't be opened or read as a picture leaves no image to send.
                if (bitmap == null) {
                    base64String = null;
                    return null;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Re-encodes as JPEG at quality 50 before Base64; Base64.DEFAULT wraps the encoded
                // text with line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                byte[] byteArray = bytes.toByteArray();
                base64String = Base64.encodeToString(byteArray, Base64.DEFAULT);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                dialog.dismiss();
            }
        };


        // Starts the task; onPreExecute runs on the calling thread before doInBackground runs in
        // the background.
        Images.execute((Void[]) null);
    }
}
