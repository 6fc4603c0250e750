/*
 * Renders one mixed feed from a list of wrapper items, each carrying an ad or one of four kinds of
 * news. getItemViewType picks a type code per position from which wrapper member is set.
 * onCreateViewHolder maps that code to a layout and holder class, and onBindViewHolder casts the
 * holder back by the same code and fills it. Ad rows load their image with Picasso and open the ad
 * url in a browser. News rows open DetailLocalNewsActivity with the news object, while section
 * rows open SectionListActivity with their position.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soltelor.DetailLocalNewsActivity;
import com.soltelor.R;
import com.soltelor.SectionListActivity;

import data.FinalNewsWithAdvtData;

import java.util.ArrayList;

public class NewsWithAdvtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<FinalNewsWithAdvtData> recentNewsData;
    private Context context;

    /**
     * View type codes. RecyclerView needs only that they differ, and all three dispatch methods
     * compare them by equality.
     */
    private int add_type = 10;
    private int recent_news_type = 1;
    private int local_news_type = 100;
    private int category_news_type = 200;
    private int section_news_type = 300;

    private int addPosition, cursorPosition;

    public NewsWithAdvtAdapter(Context context, ArrayList<FinalNewsWithAdvtData> recentNewsData) {
        this.recentNewsData = recentNewsData;
        this.context = context;
    }

    /**
     * Holder for local news rows and for any unrecognised type code. It uses the same row layout
     * as MyViewHolder but binds only the news fields and the card.
     */
    private class LocalNewsViewHolder extends RecyclerView.ViewHolder {
        CardView card_view_news;
        TextView textViewName, textViewVersion, textViewCity, textViewTiming;
        ImageView imageViewIcon;

        LocalNewsViewHolder(View itemView) {
            super(itemView);

            this.textViewName = (TextView) itemView.findViewById(R.id.textViewNewsHeading);
            this.textViewCity = (TextView) itemView.findViewById(R.id.textViewCity);
            this.textViewTiming = (TextView) itemView.findViewById(R.id.textViewTiming);
            this.textViewVersion = (TextView) itemView.findViewById(R.id.textViewContentNews);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);
            this.card_view_news = (CardView) itemView.findViewById(R.id.card_view_news);
        }
    }

    /**
     * Holder for ad rows, inflated from the advertisment layout, holding just the ad card and its
     * image.
     */
    class AdvertismentViewHolder extends RecyclerView.ViewHolder {
        CardView cardAdd;
        ImageView ivAdvertisment;

        AdvertismentViewHolder(View itemView) {
            super(itemView);
            this.cardAdd = (CardView) itemView.findViewById(R.id.card_view_add);
            this.ivAdvertisment = (ImageView) itemView.findViewById(R.id.imageViewIconAdd);
        }
    }

    /**
     * Shared by recent, category and section rows. RecyclerView keeps a separate recycle pool per
     * view type, so the bold heading and hidden views set on section rows stay with section
     * holders and never reach recent or category rows.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView card_view_news = (CardView) itemView.findViewById(R.id.card_view_news);
        TextView textViewName, textViewVersion, textViewCity, textViewTiming, newsType, textViewAddUrl;
        ImageView imageViewIcon, imageViewIconAdd;
        RelativeLayout rlHorizontal;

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
            this.card_view_news = (CardView) itemView.findViewById(R.id.card_view_news);
            this.rlHorizontal = (RelativeLayout) itemView.findViewById(R.id.rlHorizontal);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // Recent, category and section codes each build a MyViewHolder on the same layout. Local
        // news and any other code fall through to LocalNewsViewHolder, so every code
        // getItemViewType returns must match the cast made for it in onBindViewHolder.
        if (viewType == add_type) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.advertisment, parent, false);
            AdvertismentViewHolder advertismentViewHolder = new AdvertismentViewHolder(v);
            return advertismentViewHolder;

        } else if (viewType == recent_news_type) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_news_row_layout, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(v);
            return myViewHolder;

        } else if (viewType == category_news_type) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_news_row_layout, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(v);
            return myViewHolder;

        } else if (viewType == section_news_type) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_news_row_layout, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(v);
            return myViewHolder;

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_news_row_layout, parent, false);
            LocalNewsViewHolder localNewsViewHolder = new LocalNewsViewHolder(v);
            return localNewsViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Each branch casts the holder to the class built for its code and reads only the wrapper
        // member that getItemViewType found set.
        if (holder.getItemViewType() == add_type) {

            AdvertismentViewHolder advertismentViewHolder = (AdvertismentViewHolder) holder;
            CardView cardAdd = advertismentViewHolder.cardAdd;
            cardAdd.setVisibility(View.VISIBLE);
            ImageView ivAdvertisment = advertismentViewHolder.ivAdvertisment;

            // A null ad image path shows the fallback logo. The card stays visible and clickable.
            if (recentNewsData.get(position).getAdvertisementJsonData().path != null) {

                // A failed load of a non-null path also falls back to the news logo.
                Picasso.with(context).load(recentNewsData.get(position).getAdvertisementJsonData().path).error(R.mipmap.news_logo).into(ivAdvertisment);
            } else {
                Picasso.with(context).load(R.mipmap.news_logo).into(ivAdvertisment);
            }

            // The listener captures the position from bind time. It is set again on every bind, so
            // a recycled card always points at its latest item.
            cardAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri defaultBrower = Uri.parse("http://" + recentNewsData.get(position).getAdvertisementJsonData().url);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, defaultBrower);
                    context.startActivity(browserIntent);
                }
            });

        } else if (holder.getItemViewType() == recent_news_type) {

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            CardView card_view_news = myViewHolder.card_view_news;
            card_view_news.setVisibility(View.VISIBLE);
            TextView textViewName = myViewHolder.textViewName;
            TextView textViewVersion = myViewHolder.textViewVersion;
            TextView textViewCity = myViewHolder.textViewCity;
            TextView textViewTiming = myViewHolder.textViewTiming;
            TextView newsType = myViewHolder.newsType;
            ImageView imageViewIcon = myViewHolder.imageViewIcon;

            // The label must be made visible again here because an earlier bind of this recycled
            // recent holder may have hidden it.
            if (recentNewsData.get(position).getRecentNewsJsonData().category != null) {
                newsType.setText(recentNewsData.get(position).getRecentNewsJsonData().category);
                newsType.setVisibility(View.VISIBLE);
            } else {
                newsType.setVisibility(View.GONE);
            }

            textViewName.setText(recentNewsData.get(position).getRecentNewsJsonData().title);
            textViewVersion.setText(recentNewsData.get(position).getRecentNewsJsonData().content);
            textViewCity.setText(recentNewsData.get(position).getRecentNewsJsonData().city_name);
            textViewTiming.setText(recentNewsData.get(position).getRecentNewsJsonData().create_dt);
            Picasso.with(context).load(recentNewsData.get(position).getRecentNewsJsonData().path).into(imageViewIcon);

            // Sends the recent item as a Serializable rowItem with newsType getRecentNews. The
            // local and category branches do the same with their own newsType values.
            card_view_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailLocalNewsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsType", "getRecentNews");
                    bundle.putSerializable("rowItem", recentNewsData.get(position).getRecentNewsJsonData());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        } else if (holder.getItemViewType() == local_news_type) {

            // No visibility is set here, since nothing in this adapter ever hides views of a
            // LocalNewsViewHolder.
            LocalNewsViewHolder localNewsViewHolder = (LocalNewsViewHolder) holder;
            TextView textViewName = localNewsViewHolder.textViewName;
            TextView textViewVersion = localNewsViewHolder.textViewVersion;
            TextView textViewCity = localNewsViewHolder.textViewCity;
            TextView textViewTiming = localNewsViewHolder.textViewTiming;
            ImageView imageViewIcon = localNewsViewHolder.imageViewIcon;

            textViewName.setText(recentNewsData.get(position).getLocalNewsJsonData().title);
            textViewVersion.setText(recentNewsData.get(position).getLocalNewsJsonData().content);
            textViewCity.setText(recentNewsData.get(position).getLocalNewsJsonData().city_name);
            textViewTiming.setText(recentNewsData.get(position).getLocalNewsJsonData().create_dt);
            Picasso.with(context).load(recentNewsData.get(position).getLocalNewsJsonData().path).into(imageViewIcon);

            localNewsViewHolder.card_view_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, DetailLocalNewsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsType", "getlocalNews");
                    bundle.putSerializable("rowItem", recentNewsData.get(position).getLocalNewsJsonData());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        } else if (holder.getItemViewType() == category_news_type) {

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            CardView card_view_news = myViewHolder.card_view_news;
            card_view_news.setVisibility(View.VISIBLE);
            TextView textViewName = myViewHolder.textViewName;
            TextView textViewVersion = myViewHolder.textViewVersion;
            TextView textViewCity = myViewHolder.textViewCity;
            TextView textViewTiming = myViewHolder.textViewTiming;
            TextView newsType = myViewHolder.newsType;
            ImageView imageViewIcon = myViewHolder.imageViewIcon;

            // Unlike recent rows, category rows set the label without a null check and never hide
            // it.
            newsType.setText(recentNewsData.get(position).getCategoryNewsJsonData().category);
            textViewName.setText(recentNewsData.get(position).getCategoryNewsJsonData().title);
            textViewVersion.setText(recentNewsData.get(position).getCategoryNewsJsonData().content);
            textViewCity.setText(recentNewsData.get(position).getCategoryNewsJsonData().city_name);
            textViewTiming.setText(recentNewsData.get(position).getCategoryNewsJsonData().create_dt);
            Picasso.with(context).load(recentNewsData.get(position).getCategoryNewsJsonData().path).into(imageViewIcon);

            card_view_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, DetailLocalNewsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsType", "getCategoryNews");
                    bundle.putSerializable("rowItem", recentNewsData.get(position).getCategoryNewsJsonData());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        } else if (holder.getItemViewType() == section_news_type) {

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            CardView card_view_news = myViewHolder.card_view_news;
            card_view_news.setVisibility(View.VISIBLE);
            TextView textViewName = myViewHolder.textViewName;
            RelativeLayout rlHorizontal = myViewHolder.rlHorizontal;
            TextView textViewVersion = myViewHolder.textViewVersion;
            TextView textViewCity = myViewHolder.textViewCity;
            TextView textViewTiming = myViewHolder.textViewTiming;
            TextView newsType = myViewHolder.newsType;
            ImageView imageViewIcon = myViewHolder.imageViewIcon;

            // Section rows hide the type label and the rlHorizontal block, and show a fixed
            // heading string in bold, in the primary dark colour. The item title moves into the
            // content field in bold italic, and the category text set below stays hidden.
            newsType.setVisibility(View.GONE);
            rlHorizontal.setVisibility(View.GONE);

            textViewName.setText(R.string.khabar_din_bhar);
            textViewName.setTypeface(textViewName.getTypeface(), Typeface.BOLD);
            textViewName.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            newsType.setText(recentNewsData.get(position).getSectionNewsJsonData().category);
            textViewVersion.setText(recentNewsData.get(position).getSectionNewsJsonData().title);
            textViewVersion.setTypeface(textViewVersion.getTypeface(), Typeface.BOLD_ITALIC);
            textViewCity.setText(recentNewsData.get(position).getSectionNewsJsonData().city_name);
            textViewTiming.setText(recentNewsData.get(position).getSectionNewsJsonData().create_dt);
            Picasso.with(context).load(recentNewsData.get(position).getSectionNewsJsonData().path).into(imageViewIcon);


            card_view_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // sectionTypeId carries this row's position in recentNewsData as captured at
                    // bind time, not a value read from the section item.
                    Intent intent = new Intent(context, SectionListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("sectionTypeId", position);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty feed instead of an exception.
        return recentNewsData == null ? 0 : recentNewsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is never typed as an ad, so an ad-flagged wrapper there falls through to the
        // news checks. If it has no news member set, it is typed as local news.
        if (position != 0) {
            if (recentNewsData.get(position).isAdvertisment()) {
                return add_type;
            }
        }
        // News members are tested in a fixed order: recent, category, then section. A wrapper with
        // several set takes the first match, and one with none becomes local news, whose bind
        // reads getLocalNewsJsonData.
        if (recentNewsData.get(position).getRecentNewsJsonData() != null) {
            return recent_news_type;

        } else if (recentNewsData.get(position).getCategoryNewsJsonData() != null) {
            return category_news_type;

        } else if (recentNewsData.get(position).getSectionNewsJsonData() != null) {
            return section_news_type;

        } else {
            return local_news_type;
        }
    }
}
