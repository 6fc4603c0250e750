/*
 * Binds a list of liked news items into news rows of a RecyclerView and opens a detail screen when
 * a row's news card is tapped. onCreateViewHolder inflates each row and the holder looks up its
 * views once. onBindViewHolder then fills those views from the list entry at the holder's adapter
 * position. The list and context given to the constructor are shared by binding and by the click
 * handler.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soltelor.DetailLocalNewsActivity;
import com.soltelor.R;

import data.LikedNewsJsonData;

import java.util.ArrayList;

public class UserLikePostNewsAdapter extends RecyclerView.Adapter<UserLikePostNewsAdapter.MyViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows and no binding runs.
     */
    private ArrayList<LikedNewsJsonData> dataSet;
    /**
     * Used both by Picasso for image loading and as the source context of the detail-screen
     * intent.
     */
    public Context context;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_news_row_layout, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        // Reads the holder's current adapter position instead of listPosition; either one indexes
        // the same dataSet.
        final int position = holder.getAdapterPosition();
        final CardView card_view_add = holder.card_view_add;
        card_view_add.setVisibility(View.VISIBLE);
        TextView newsType = holder.newsType;

        TextView textViewName = holder.textViewName;
        TextView textViewVersion = holder.textViewVersion;
        TextView textViewCity = holder.textViewCity;
        TextView textViewTiming = holder.textViewTiming;
        ImageView imageViewIcon = holder.imageViewIcon;
        ImageView imageViewIconAdd = holder.imageViewIconAdd;

        // If an entry or view is null, the setters after the failing one are skipped and the
        // exception is printed. Those views keep the values from the holder's previous binding.
        try {
            textViewName.setText(dataSet.get(position).title);
            newsType.setText(dataSet.get(position).status);

            textViewVersion.setText(dataSet.get(position).content);
            textViewCity.setText(dataSet.get(position).city_name);
            textViewTiming.setText(dataSet.get(position).create_dt);
            Picasso.with(context).load(dataSet.get(position).path).into(imageViewIcon);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Runs after the try block whatever happened in it, so the ad card is always hidden in
        // these rows even though it was made visible above.
        card_view_add.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    public UserLikePostNewsAdapter(Context context, ArrayList<LikedNewsJsonData> data) {
        this.dataSet = data;
        this.context = context;
    }

    /**
     * Non-static so that the click handler can read the adapter's dataSet and context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        TextView textViewAddUrl;
        TextView newsType;
        TextView textViewCity;
        TextView textViewTiming;
        TextView textViewVersion;
        ImageView imageViewIcon;
        ImageView imageViewIconAdd;
        /**
         * These initializers run after super(itemView) has set itemView, and the constructor then
         * looks up both cards again.
         */
        CardView card_view_news = (CardView) itemView.findViewById(R.id.card_view_news);
        CardView card_view_add = (CardView) itemView.findViewById(R.id.card_view_add);

        MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewNewsHeading);
            this.textViewAddUrl = (TextView) itemView.findViewById(R.id.textViewAddUrl);
            this.newsType = (TextView) itemView.findViewById(R.id.newsType);
            this.textViewCity = (TextView) itemView.findViewById(R.id.textViewCity);
            this.textViewTiming = (TextView) itemView.findViewById(R.id.textViewTiming);
            this.textViewVersion = (TextView) itemView.findViewById(R.id.textViewContentNews);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);
            this.imageViewIconAdd = (ImageView) itemView.findViewById(R.id.imageViewIconAdd);
            this.card_view_add = (CardView) itemView.findViewById(R.id.card_view_add);
            this.card_view_news = (CardView) itemView.findViewById(R.id.card_view_news);

            this.card_view_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resolves the row at click time, so the extra carries the item this holder
                    // currently shows.
                    final int position = getAdapterPosition();

                    Intent intent = new Intent(context, DetailLocalNewsActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives "likeNews" under "newsType" and the item under
                    // "rowItem". putSerializable requires LikedNewsJsonData to be Serializable.
                    bundle.putString("newsType", "likeNews");
                    bundle.putSerializable("rowItem", dataSet.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }

    }
}
