/*
 * Lists phone contacts, each with a button whose label comes from the contact's exists value and
 * serves as the row's state. Tapping Invite marks the contact Invited and opens a dialog to share
 * the invite link or text it to the row's number. Tapping Follow or Following flips the label and
 * posts userFollow or userUnfollow through upLoadAPI, with a body built by getParams. The new
 * label is written both to the view and to the list item, so a rebound row keeps it. If the
 * request fails, the item is set back and the whole list is redrawn.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltelor.R;

import data.ContactListData;
import data.JsonParserData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

public class FriendsContactListAdapter extends RecyclerView.Adapter<FriendsContactListAdapter.ContactViewHolder> {

    public Context mContext;
    /**
     * Read once in the constructor and sent as user_id in every request.
     */
    String userId;
    /**
     * Shared by reference with the caller. Clicks and error handling change its items in place.
     */
    private List<ContactListData> contactVOList;

    public FriendsContactListAdapter(List<ContactListData> contactVOList, Context context) {
        this.contactVOList = contactVOList;
        this.mContext = context;
        userId = CommonUtils.getStringPreferences(context, "user_id");
    }

    @Override
    public FriendsContactListAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(mContext).
                inflate(R.layout.row_item_contact_layout, null);

        return new ContactViewHolder(itemView, mContext);
    }

    @Override
    public void onBindViewHolder(FriendsContactListAdapter.ContactViewHolder holder, int position) {
        ContactListData contactVO = contactVOList.get(position);
        // isInvite picks only the button style: rounded_button for invite rows,
        // rounded_button_follow otherwise. Both branches show the same name, number and label
        // text.
        if (contactVO.isInvite()) {
            holder.tvContactName.setText(contactVO.getContactName());
            holder.tvPhoneNumber.setText(contactVO.getContactNumber());
            holder.tvInvite.setText(contactVO.getExists());
            holder.tvInvite.setBackgroundResource(R.drawable.rounded_button);
        } else {
            holder.tvInvite.setText(contactVO.getExists());
            holder.tvContactName.setText(contactVO.getContactName());
            holder.tvPhoneNumber.setText(contactVO.getContactNumber());
            holder.tvInvite.setText(contactVO.getExists());
            holder.tvInvite.setBackgroundResource(R.drawable.rounded_button_follow);
        }
    }

    @Override
    public int getItemCount() {
        return contactVOList.size();
    }

    /**
     * The number comes from the tapped row's phone text and is captured by the SMS button handler.
     */
    public void showDialog(final Context context, final String number) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_invite_layout);
        Button btnShare = (Button) dialog.findViewById(R.id.btn_share);
        Button btnSms = (Button) dialog.findViewById(R.id.btn_sms);
        // Shares the url_link text as plain text through the system chooser, then closes the
        // dialog.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_link));
                context.startActivity(Intent.createChooser(shareIntent, "Invite friends using!"));
                dialog.dismiss();
            }
        });
        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("sms:"));
                it.putExtra("sms_body", context.getResources().getString(R.string.url_link));
                // This second setData replaces the bare sms: URI, so the SMS app opens addressed
                // to number, with the link as the body.
                it.setData(Uri.parse("sms:" + number));
                context.startActivity(it);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Builds the same fields for both actions. An unknown action returns null.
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
     * The action name doubles as the url, and followingId is sent as following_id. Only a "success"
     * status produces a toast; an error is printed and turns the row back.
     */
    private void upLoadAPI(final String action, String url, final String followingId) {
        VolleyRequest.POST_METHOD_JSON_OBJECT(mContext, url, getParams(action, followingId), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
                // The row goes back to the state the server still holds.
                for (ContactListData contact : contactVOList) {
                    // Matches by id, not by position, because the list may have been redrawn since
                    // the click. For example, a failed userFollow for id 7 sets that contact back
                    // to Follow, and a failed userUnfollow sets it back to Following.
                    if (followingId.equals(contact.getId())) {
                        contact.setExists(action.equals("userFollow") ? "Follow" : "Following");
                    }
                }
                // A full redraw is used because the positions of matching rows are not tracked
                // here.
                notifyDataSetChanged();
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }

            @Override
            public void onResponseJsonObj(JSONObject responseObj) {
                Gson gson = new Gson();
                // Only the status field is read. A status other than success gives no toast and
                // leaves the label that was set on click.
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
     * A non-static inner class, so its click listener can change contactVOList and call showDialog
     * and upLoadAPI.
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
                    // The index at click time. It is used both for the id and for updating the
                    // list item below, so view and model agree.
                    int position = getAdapterPosition();
                    String id = contactVOList.get(position).getId();
                    CommonUtils.showLogMesage("friendFollow ID = ", id);

                    // The label is compared against fixed English strings. The exists values must
                    // be exactly Invite, Follow or Following for a tap to do anything, and any
                    // other label is ignored.
                    if (tvInvite.getText().equals("Invite")) {
                        tvInvite.setText("Invited");
                        // An invite changes only the local item; no request is sent.
                        contactVOList.get(position).setExists("Invited");
                        final String number = tvPhoneNumber.getText().toString();
                        showDialog(context, number);
                    } else if (tvInvite.getText().equals("Follow")) {
                        tvInvite.setText("Following");
                        // Updating the item as well as the view keeps the label when the row
                        // scrolls away and is rebound. onError relies on these same strings to
                        // reverse it.
                        contactVOList.get(position).setExists("Following");
                        upLoadAPI("userFollow", "userFollow", id);
                    } else if (tvInvite.getText().equals("Following")) {
                        tvInvite.setText("Follow");
                        contactVOList.get(position).setExists("Follow");
                        upLoadAPI("userUnfollow", "userUnfollow", id);
                    }

                }
            });


        }
    }
}
