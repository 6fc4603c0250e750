/*
 * Shows the user's followers, each with a name, a phone number and a button labelled follower, and
 * sends a request when that button is tapped. A tap flips the label between follower and blocked.
 * In either direction it posts the userUnfollow action through VolleyRequest, with a body that
 * getParams builds from the stored user id and the tapped follower's id. The reply is parsed with
 * Gson into JsonParserData, and a toast appears when its status is success. Binding always
 * restores the follower label, so a flipped label lasts only until the row is bound again.
 */
package adapter;

import AppConstants.AppConstants;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltelor.R;

import data.FollowersJsonData;
import data.JsonParserData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class FollowersRecyclerAdapter extends RecyclerView.Adapter<FollowersRecyclerAdapter.ContactViewHolder> {
    private ArrayList<FollowersJsonData> contactVOList;
    public Context mContext;

    /**
     * Read once from preferences in the constructor, so this adapter does not see a later change
     * to the stored user id.
     */
    String userId;

    public FollowersRecyclerAdapter(Context mContext, ArrayList<FollowersJsonData> contactVOList) {
        this.contactVOList = contactVOList;
        this.mContext = mContext;
        userId = CommonUtils.getStringPreferences(mContext, AppConstants.USER_ID);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout parameters of the row's root, so the
        // RecyclerView's defaults size the row.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_item_contact_layout, null);
        ContactViewHolder contactViewHolder = new ContactViewHolder(v, mContext);
        return contactViewHolder;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int pos) {
        FollowersJsonData itemData = contactVOList.get(pos);

        holder.tvContactName.setText(itemData.username);
        holder.tvPhoneNumber.setText(itemData.mobile_no);
        // The label and background are reset on each bind, and the tap handler compares against
        // this label.
        holder.tvInvite.setText(R.string.follower);
        holder.tvInvite.setBackgroundResource(R.drawable.rounded_button_follow);

    }

    @Override
    public int getItemCount() {
        return contactVOList.size();
    }


    /**
     * Shows a cancelable dialog with no title and the invite layout on the given context; nothing
     * here wires its buttons, and the method returns right after show.
     */
    public void showDialog(Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
//Set this dialog cancelable
        dialog.setCancelable(true);
//Set content view using your custom layout for this dialog
        dialog.setContentView(R.layout.dialog_invite_layout);
        dialog.show();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView ivContactImage;
        TextView tvContactName, tvPhoneNumber, tvInvite;

        public ContactViewHolder(View view, final Context context) {
            super(view);

            ivContactImage = (ImageView) view.findViewById(R.id.ivContactImage);
            tvContactName = (TextView) view.findViewById(R.id.tvContactName);
            tvPhoneNumber = (TextView) view.findViewById(R.id.tvPhoneNumber);
            tvInvite = (TextView) view.findViewById(R.id.tvInvite);

            tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken at tap time to find the follower whose id is sent.
                    int p = getAdapterPosition();
                    String followingId = contactVOList.get(p).id;
                    CommonUtils.showLogMesage("friendFollow ID = ", followingId);

                    // The current label decides the new one; a label matching neither string
                    // leaves the row unchanged and sends nothing.
                    if (tvInvite.getText().equals(context.getResources().getString(R.string.follower))) {
                        tvInvite.setText(context.getResources().getString(R.string.blocked));
                        // Both branches send the same action to the same url, so the request does
                        // not depend on which way the label flips.
                        upLoadAPI("userUnfollow", "userUnfollow", followingId);
                    } else if (tvInvite.getText().equals(context.getResources().getString(R.string.blocked))) {
                        tvInvite.setText(context.getResources().getString(R.string.follower));
                        upLoadAPI("userUnfollow", "userUnfollow", followingId);
                    }

                }
            });
        }
    }


    /**
     * Both handled actions build the same body of action, user_id and following_id. Any other
     * action leaves jsonObject null, and a JSONException returns the object filled up to the put
     * that failed.
     */
    public JSONObject getParams(String action, String followingId) {
        JSONObject jsonObject = null;
        switch (action) {
            case "userFollow":
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("action", action);
                    jsonObject.put("user_id", userId);
                    jsonObject.put("following_id", followingId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "userUnfollow":
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("action", action);
                    jsonObject.put("user_id", userId);
                    jsonObject.put("following_id", followingId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
        return jsonObject;
    }


    /**
     * action picks the body in getParams and the toast in onResponseJsonObj, while url is the
     * endpoint passed to VolleyRequest; the only caller passes userUnfollow for both.
     */
    private void upLoadAPI(final String action, String url, final String followingId) {
        VolleyRequest.POST_METHOD_JSON_OBJECT(mContext, url,

                getParams(action, followingId),

                new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        // Failures and plain responses are only printed to standard output, so the
                        // user sees nothing.
                        System.out.println("Error" + message);
                    }

                    @Override
                    public void onResponse(Object response) {
                        System.out.println("SUCCESS" + response);
                    }

                    @Override
                    public void onResponseJsonObj(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        // The JSON object is turned back into text so that Gson can map it onto
                        // JsonParserData.
                        JsonParserData object = gson.fromJson(jsonObject.toString(), JsonParserData.class);
                        CommonUtils.showLogMesage("Friend following req res ", jsonObject.toString());

                        if (object != null) {
                            switch (action) {
                                case "userFollow":

                                    if (object.status.equals("success")) {
                                        CommonUtils.showToast(mContext, "Following");
                                    }
                                    break;


                                case "userUnfollow":
                                    // Only a success status shows a toast. Other statuses stay
                                    // silent, as does the userFollow case, which this adapter
                                    // never sends.
                                    if (object.status.equals("success")) {
                                        CommonUtils.showToast(mContext, "Successfully unfollow");
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

}
