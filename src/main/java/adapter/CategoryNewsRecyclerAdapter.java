/*
 * Shows category news in the shared recent-news row layout, with the advertisement card always
 * hidden. Each bind writes the item's title, category, content, city and date and loads its image
 * with Picasso. Tapping the news card opens DetailLocalNewsActivity with the tapped item and a
 * news type of GET_CATEGORY_NEWS. The row count is the size of the list passed in.
 */
package adapter;

import AppConstants.AppConstants;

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

import data.CategoryNewsJsonData;

import fragments.RecentNewsFragment;

import java.util.ArrayList;

public class CategoryNewsRecyclerAdapter extends RecyclerView.Adapter<CategoryNewsRecyclerAdapter.MyViewHolder> {

    private ArrayList<CategoryNewsJsonData> dataSet;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run right after super(itemView) sets itemView, so these lookups
         * already work; the constructor then repeats them.
         */
        CardView card_view_news = (CardView) itemView.findViewById(R.id.card_view_news);
        CardView card_view_add = (CardView) itemView.findViewById(R.id.card_view_add);

        TextView textViewName, newsType, textViewCity, textViewTiming, textViewVersion;
        ImageView imageViewIcon, imageViewIconAdd;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewNewsHeading);
            this.newsType = (TextView) itemView.findViewById(R.id.newsType);
            this.textViewCity = (TextView) itemView.findViewById(R.id.textViewCity);
            this.textViewTiming = (TextView) itemView.findViewById(R.id.textViewTiming);
            this.textViewVersion = (TextView) itemView.findViewById(R.id.textViewContentNews);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);
            this.imageViewIconAdd = (ImageView) itemView.findViewById(R.id.imageViewIconAdd);
            this.card_view_add = (CardView) itemView.findViewById(R.id.card_view_add);
            this.card_view_news = (CardView) itemView.findViewById(R.id.card_view_news);

            card_view_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the item sent is the one the row shows
                    // now.
                    int pos = getAdapterPosition();

                    Intent intent = new Intent(context, DetailLocalNewsActivity.class);
                    Bundle bundle = new Bundle();
                    // DetailLocalNewsActivity gets the news kind under NEWS_TYPE and the whole
                    // item under rowItem, which compiles only because CategoryNewsJsonData is
                    // Serializable.
                    bundle.putString(AppConstants.NEWS_TYPE, AppConstants.GET_CATEGORY_NEWS);
                    bundle.putSerializable("rowItem", dataSet.get(pos));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });


        }
    }

    public CategoryNewsRecyclerAdapter(Context context, ArrayList<CategoryNewsJsonData> data) {
        this.dataSet = data;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_news_row_layout, parent, false);
        // The holder attaches its own listener to card_view_news, a child view, so this listener
        // on the root stays in place.
        view.setOnClickListener(RecentNewsFragment.myOnClickListener);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // The ad card is hidden on every bind, including recycled rows, so the shared layout's ad
        // card never shows in this list.
        holder.card_view_add.setVisibility(View.GONE);
        TextView newsType = holder.newsType;
        TextView textViewName = holder.textViewName;
        TextView textViewVersion = holder.textViewVersion;
        TextView textViewCity = holder.textViewCity;
        TextView textViewTiming = holder.textViewTiming;

        ImageView imageViewIcon = holder.imageViewIcon;
        ImageView imageViewIconAdd = holder.imageViewIconAdd;

        // A NullPointerException here, such as from a null item, is printed and leaves the row
        // with whatever text was set before it.
        try {
            textViewName.setText(dataSet.get(listPosition).title);
            newsType.setText(dataSet.get(listPosition).category);
            textViewVersion.setText(dataSet.get(listPosition).content);
            textViewCity.setText(dataSet.get(listPosition).city_name);
            textViewTiming.setText(dataSet.get(listPosition).create_dt);

            Picasso.with(context).load(dataSet.get(listPosition).path).into(imageViewIcon);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters, this one does not null-check dataSet, so the list passed to
        // the constructor must not be null.
        return dataSet.size();
    }
}
