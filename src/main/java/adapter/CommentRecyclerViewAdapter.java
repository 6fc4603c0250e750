/*
 * Lists comments on a news item, each row showing the comment text, a prefixed author name and the
 * creation date, taken from the list given at construction.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.R;

import data.CommentsNewsJsonData;

import fragments.RecentNewsFragment;

import java.util.ArrayList;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter<CommentRecyclerViewAdapter.MyViewHolder> {

    private ArrayList<CommentsNewsJsonData> dataSet;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewUserName, textViewComment, textViewCommentDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewUserName = (TextView) itemView.findViewById(R.id.textViewUserName);
            this.textViewComment = (TextView) itemView.findViewById(R.id.textViewComment);
            this.textViewCommentDate = (TextView) itemView.findViewById(R.id.textViewCommentDate);

        }
    }

    public CommentRecyclerViewAdapter(Context context, ArrayList<CommentsNewsJsonData> data) {
        this.dataSet = data;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_row_layout, parent, false);
        // The holder sets no listener of its own, so taps on any comment row go to
        // RecentNewsFragment.myOnClickListener.
        view.setOnClickListener(RecentNewsFragment.myOnClickListener);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView textViewUserName = holder.textViewUserName;
        TextView textViewComment = holder.textViewComment;
        TextView textViewCommentDate = holder.textViewCommentDate;
        // Each field is read straight from the item, with no null guard on the item itself.
        textViewComment.setText(dataSet.get(listPosition).comment);
        // The name is appended to the commented_by string resource, so a null username shows as
        // the word null after the prefix.
        textViewUserName.setText(context.getString(R.string.commented_by) + dataSet.get(listPosition).username);
        textViewCommentDate.setText(dataSet.get(listPosition).create_dt);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so a null list passed in shows as empty instead of failing.
        return dataSet == null ? 0 : dataSet.size();
    }
}
