/*
 * Shows the users the current user follows. Each row has a name, a phone number and a button that
 * starts labelled following. The user id is read once from preferences and sent with every
 * request. Tapping the button flips its label between the follow and following string resources.
 * It then posts userFollow or userUnfollow for that row's id through upLoadAPI, which builds its
 * body with getParams. Server replies only produce log output or a toast, and the list data is not
 * changed anywhere in this class.
 */
package adapter;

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

import data.FollowingJsonData;
import data.JsonParserData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class FollowingRecyclerAdapter extends RecyclerView.Adapter<FollowingRecyclerAdapter.ContactViewHolder> {

    public Context mContext;
    /**
     * Read once at construction, so an adapter already built does not see a later change to the
     * stored user id.
     */
    String userId;
    /**
     * Held by reference, not copied. It must be non-null, because getItemCount reads its size
     * directly.
     */
    private ArrayList<FollowingJsonData> contactVOList;

    public FollowingRecyclerAdapter(Context context, ArrayList<FollowingJsonData> contactVOList) {
        this.contactVOList = contactVOList;
        this.mContext = context;
        userId = CommonUtils.getStringPreferences(context, "user_id");
    }

    @Override
    public FollowingRecyclerAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is given mContext so its click handler can read the follow and following
        // string resources.
        View itemView = LayoutInflater.
                from(mContext).
                inflate(R.layout.row_item_contact_layout, null);

        return new ContactViewHolder(itemView, mContext);
    }

    @Override
    public void onBindViewHolder(FollowingRecyclerAdapter.ContactViewHolder holder, int position) {
        // Every bound row gets the following label and the follow-style background, whatever was
        // clicked before. A toggled label therefore lasts only until the holder is rebound.
        FollowingJsonData contactVO = contactVOList.get(position);
        holder.tvContactName.setText(contactVO.username);
        holder.tvPhoneNumber.setText(contactVO.mobile_no);
        holder.tvInvite.setText(R.string.following);
        holder.tvInvite.setBackgroundResource(R.drawable.rounded_button_follow);
    }

    @Override
    public int getItemCount() {
        return contactVOList.size();
    }

    /**
     * Shows the invite layout in a title-less, cancelable dialog. No buttons are wired here.
     */
    public void showDialog(final Context context, final String number) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_invite_layout);
        dialog.show();
    }

    /**
     * Both recognised actions produce the same three fields: action, the stored user_id and
     * following_id. For example, getParams("userFollow", "42") gives action userFollow, the stored
     * user_id and following_id 42. Any other action returns null.
     */
    public JSONObject getParams(String action, String friendId) {
        JSONObject params = null;
        switch (action) {
            case "userFollow":
                try {
                    params = new JSONObject();
                    params.put("action", action);
                    params.put("user_id", userId);
                    params.put("following_id", friendId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "userUnfollow":
                try {
                    params = new JSONObject();
                    params.put("action", action);
                    params.put("user_id", userId);
                    params.put("following_id", friendId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return params;
    }

    /**
     * The action name is also passed as the url, and followingId is the followed user's id, sent as
     * following_id. A success response only shows a toast, and errors are only printed.
     */
    private void upLoadAPI(final String action, String url, String followingId) {
        // The body comes from getParams, so only userFollow or userUnfollow sends any fields.
        VolleyRequest.POST_METHOD_JSON_OBJECT(mContext, url, getParams(action, followingId), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }

            @Override
            public void onResponseJsonObj(JSONObject responseObj) {
                Gson gson = new Gson();
                // Only the parsed status field is checked below. Only the exact string success
                // triggers a toast.
                JsonParserData response = gson.fromJson(responseObj.toString(), JsonParserData.class);
                CommonUtils.showLogMesage("Friend following req res ", responseObj.toString());
                if (response != null) {
                    switch (action) {
                        case "userFollow":
                            if (response.status.equals("success"))
                                CommonUtils.showToast(mContext, "Following");
                            break;
                        case "userUnfollow":
                            if (response.status.equals("success"))
                                CommonUtils.showToast(mContext, "Successfully unfollow");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }


    /**
     * A non-static inner class, so its click listener can reach contactVOList and upLoadAPI of the
     * enclosing adapter.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        ImageView ivContactImage;
        TextView tvContactName;
        TextView tvPhoneNumber;
        TextView tvInvite;

        public ContactViewHolder(View itemView, final Context context) {
            super(itemView);
            ivContactImage = (ImageView) itemView.findViewById(R.id.ivContactImage);
            tvContactName = (TextView) itemView.findViewById(R.id.tvContactName);
            tvPhoneNumber = (TextView) itemView.findViewById(R.id.tvPhoneNumber);
            tvInvite = (TextView) itemView.findViewById(R.id.tvInvite);

            tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the id belongs to the item the row shows now.
                    int position = getAdapterPosition();
                    String id = contactVOList.get(position).id;
                    CommonUtils.showLogMesage("friendFollow ID = ", id);

                    // The label itself is the state, and comparing it to the follow resource
                    // decides the direction. For example, a row showing following switches to
                    // follow and sends userUnfollow with its id. The label changes before the
                    // request returns and stays changed if the request fails.
                    if (tvInvite.getText().equals(context.getResources().getString(R.string.follow))) {
                        tvInvite.setText(context.getResources().getString(R.string.following));
                        upLoadAPI("userFollow", "userFollow", id);
                    } else if (tvInvite.getText().equals(context.getResources().getString(R.string.following))) {
                        tvInvite.setText(context.getResources().getString(R.string.follow));
                        upLoadAPI("userUnfollow", "userUnfollow", id);
                    }
                }
            });


        }
    }
}
