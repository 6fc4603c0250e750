/*
 * Binds a RecyclerView list of local news rows. Rows whose adapter position is divisible by three
 * also show an ad card. The row count comes from a global list, while news text and images come
 * from dataSet. Ad images and click targets come from addDataSet, read through a shared cursor
 * field that ad binds past the end of addDataSet recompute. News images load with Picasso; ad
 * images load with Picasso when the path is an image file, otherwise with Glide as an animated
 * GIF. Tapping the news card opens DetailLocalNewsActivity for that row, and tapping the ad card
 * opens the stored ad's url in a browser.
 */
package adapter;

import AppConstants.AppConstants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.soltelor.DetailLocalNewsActivity;
import com.soltelor.R;

import data.AdvertisementJsonData;
import data.LocalNewsJsonData;

import java.util.ArrayList;

import utils.CommonUtils;

public class LocalViewAdapterWithAdd extends RecyclerView.Adapter<LocalViewAdapterWithAdd.MyViewHolder> {

    /**
     * Indexed directly by adapter position, both when binding and when the news card is clicked.
     */
    private ArrayList<LocalNewsJsonData> dataSet;
    private ArrayList<AdvertisementJsonData> addDataSet;
    public Context context;
    /**
     * This single value is shared by every holder. Each bind stores it on its ad card, whose click
     * listener opens the ad stored there.
     */
    int addListPosition;
    /**
     * Step counter for the ad cursor. It starts at 1, grows by two on a recompute that stays
     * non-negative, and resets to 1 when the cursor would go below zero.
     */
    int i = 1;

    /**
     * Stores the given list references as they are, so later changes to those lists appear on the
     * next bind.
     */
    public LocalViewAdapterWithAdd(Context context, ArrayList<LocalNewsJsonData> data, ArrayList<AdvertisementJsonData> addData) {
        this.dataSet = data;
        this.addDataSet = addData;
        this.context = context;
    }

    @Override
    public LocalViewAdapterWithAdd.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_news_row_layout, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Uses the holder's adapter position rather than the argument, held as final so the
        // Runnables below can capture it.
        final int listPosition = holder.getAdapterPosition();
        // every third row also shows an advertisement
        if (listPosition % 3 == 0) {

            // Only ad rows past the end of addDataSet recompute the cursor; earlier ad rows reuse
            // whatever the last bind left, starting at 0. With two ads, in binding order: row 3
            // gives 2-1=1, which is not negative, so the cursor becomes 0 and i ends at 3. Row 6
            // gives 2-3=-1, so i resets to 1 and the cursor becomes 1. Row 9 then repeats row 3.
            if (listPosition > addDataSet.size()) {

                addListPosition = addDataSet.size() - i;
                CommonUtils.showLogMesage("if", "addListPosition = " + addListPosition);
                i++;
                if (addListPosition < 0) {
                    i = 1;
                    addListPosition = addDataSet.size() - i;

                } else if (addListPosition > addDataSet.size()) {
                    i++;
                    addListPosition = addDataSet.size() - i;
                } else {
                    addListPosition = 0;
                    i++;

                }
                CommonUtils.showLogMesage("if", "addListPosition i = " + addListPosition);
            }

            CardView card_view_add = holder.card_view_add;
            card_view_add.setVisibility(View.VISIBLE);
            // The tag fixes the ad index on this card, because later binds overwrite the shared
            // cursor. It is stored as an Integer and unboxed by the click listener.
            card_view_add.setTag(addListPosition);

            CommonUtils.showLogMesage("Recent ", "if==" + listPosition);
            CommonUtils.showLogMesage("Recent ", "dataSet size == " + dataSet.size());
            TextView textViewName = holder.textViewName;
            TextView textViewVersion = holder.textViewVersion;
            TextView textViewCity = holder.textViewCity;
            TextView textViewTiming = holder.textViewTiming;
            ImageView imageView = holder.imageViewIcon;
            ImageView imageViewAdd = holder.imageViewIconAdd;

            // A NullPointerException here is only logged, leaving the row partly filled. An index
            // past the end of dataSet is not caught.
            try {
                textViewName.setText(dataSet.get(listPosition).title);
                textViewVersion.setText(dataSet.get(listPosition).content);
                textViewCity.setText(dataSet.get(listPosition).city_name);
                textViewTiming.setText(dataSet.get(listPosition).create_dt);

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(context).load(dataSet.get(listPosition).path).into(imageView);
                    }
                });
            } catch (NullPointerException n) {
                n.printStackTrace();
            }

            // Ads depend on AppConstants.advertisement, not on addDataSet. When that field is
            // null, the ad card is hidden for this row.
            if (AppConstants.advertisement != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Paths that isImageFile accepts go through Picasso, and all others go
                        // through Glide as a GIF. Both loaders fall back to the news logo on
                        // error.
                        if (CommonUtils.isImageFile(addDataSet.get(addListPosition).path)) {
                            CommonUtils.showLogMesage("Main Actovoty Add ", "Image");
                            try {
                                Picasso.with(context).load(addDataSet.get(addListPosition).path).error(R.mipmap.news_logo).into(imageViewAdd);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Glide.with(context)
                                        .load(addDataSet.get(addListPosition).path)
                                        .asGif()
                                        .error(R.mipmap.news_logo)
                                        .into(imageViewAdd);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                });
            } else {
                card_view_add.setVisibility(View.GONE);
            }

        } else {

            // Both cards are reset because a recycled holder may have last been bound as an ad
            // row.
            holder.card_view_news.setVisibility(View.VISIBLE);
            holder.card_view_add.setVisibility(View.GONE);

            CommonUtils.showLogMesage("Recent ", "else==" + listPosition);
            CommonUtils.showLogMesage("Recent ", "dataSet size == " + dataSet.size());
            TextView textViewName = holder.textViewName;
            TextView textViewVersion = holder.textViewVersion;
            TextView textViewCity = holder.textViewCity;
            TextView textViewTiming = holder.textViewTiming;
            final ImageView imageView = holder.imageViewIcon;

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        textViewName.setText(dataSet.get(listPosition).title);
                        textViewVersion.setText(dataSet.get(listPosition).content);
                        textViewCity.setText(dataSet.get(listPosition).city_name);
                        textViewTiming.setText(dataSet.get(listPosition).create_dt);

                        Picasso.with(context).load(dataSet.get(listPosition).path).into(imageView);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from AppConstants.localNewsJsonDatas, not from dataSet, so dataSet
        // must hold at least that many entries.
        return AppConstants.localNewsJsonDatas == null ? 0 : AppConstants.localNewsJsonDatas.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after the superclass constructor has set itemView, so these
         * lookups see the inflated row.
         */
        CardView card_view_news = (CardView) itemView.findViewById(R.id.card_view_news);
        CardView card_view_add = (CardView) itemView.findViewById(R.id.card_view_add);
        TextView textViewName, textViewVersion, textViewCity, textViewTiming;
        ImageView imageViewIcon, imageViewIconAdd;

        MyViewHolder(View itemView) {
            super(itemView);

            this.textViewName = (TextView) itemView.findViewById(R.id.textViewNewsHeading);
            this.textViewCity = (TextView) itemView.findViewById(R.id.textViewCity);
            this.textViewTiming = (TextView) itemView.findViewById(R.id.textViewTiming);
            this.textViewVersion = (TextView) itemView.findViewById(R.id.textViewContentNews);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);
            this.imageViewIconAdd = (ImageView) itemView.findViewById(R.id.imageViewIconAdd);
            this.card_view_add = (CardView) itemView.findViewById(R.id.card_view_add);

            this.card_view_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time, and the matching dataSet entry is sent
                    // as a Serializable rowItem with newsType getlocalNews.
                    int pos = getAdapterPosition();

                    Intent intent = new Intent(context, DetailLocalNewsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsType", "getlocalNews");
                    bundle.putSerializable("rowItem", dataSet.get(pos));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            card_view_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri defaultBrower = Uri.parse("http://" + addDataSet.get((int) v.getTag()).url);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, defaultBrower);
                    context.startActivity(browserIntent);
                }
            });
        }
    }

}
