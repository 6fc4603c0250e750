/*
 * Shows friends' posts as cards with title, poster's name, content, status, time and an image
 * loaded by Picasso. Every row hides its advert card, so only the news card shows. Tapping a news
 * card opens DetailLocalNewsActivity. The tapped post is serialized into the bundle under rowItem,
 * with newsType set to friendsPost.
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

import data.FriendsPostNewsJsonData;

import java.util.ArrayList;

public class FriendsNewsAdapter extends RecyclerView.Adapter<FriendsNewsAdapter.MyViewHolder> {
    public Context context;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private ArrayList<FriendsPostNewsJsonData> dataSet;

    public FriendsNewsAdapter(Context context, ArrayList<FriendsPostNewsJsonData> data) {
        this.dataSet = data;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // Inflated against the parent without attaching it, so the row's layout params come from
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_news_row_layout, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        // The index comes from the holder, and every field below is read from dataSet at that
        // index.
        int position = holder.getAdapterPosition();
        final CardView card_view_add = holder.card_view_add;
        // Set visible here and GONE at the end of the same bind, so the advert card always ends
        // hidden.
        card_view_add.setVisibility(View.VISIBLE);

        final TextView newsType = holder.newsType;
        TextView textViewName = holder.textViewName;
        TextView textViewVersion = holder.textViewVersion;
        TextView textViewCity = holder.textViewCity;
        TextView textViewTiming = holder.textViewTiming;
        ImageView imageViewIcon = holder.imageViewIcon;
        ImageView imageViewIconAdd = holder.imageViewIconAdd;
        // A NullPointerException is caught and printed. Fields set before it keep their new
        // values, and the later views keep what the recycled holder last showed.
        try {
            textViewName.setText(dataSet.get(position).title);
            // Shows the name in possessive form: username ab shows as ab's, and a null username
            // gives null's.
            newsType.setText(dataSet.get(position).username + "'s");
            textViewVersion.setText(dataSet.get(position).content);
            textViewCity.setText(dataSet.get(position).status);
            textViewTiming.setText(dataSet.get(position).create_dt);
            // Picasso loads the path asynchronously, so the image can appear after the text.
            Picasso.with(context).load(dataSet.get(position).path).into(imageViewIcon);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        card_view_add.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CardView card_view_news, card_view_add;
        TextView textViewName;
        TextView newsType;
        TextView textViewAddUrl;
        TextView textViewVersion;
        TextView textViewCity;
        TextView textViewTiming;
        ImageView imageViewIcon;
        ImageView imageViewIconAdd;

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

            // Only the news card has a click listener here.
            this.card_view_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time, so the item sent is the one the row shows now.
                    int position = getAdapterPosition();
                    Intent sendIntent = new Intent(context, DetailLocalNewsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("newsType", "friendsPost");
                    // Passed whole through putSerializable, so FriendsPostNewsJsonData must
                    // implement Serializable.
                    bundle.putSerializable("rowItem", dataSet.get(position));
                    sendIntent.putExtras(bundle);
                    context.startActivity(sendIntent);

                }
            });

        }

    }
}
