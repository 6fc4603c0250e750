/*
 * Fills section news rows from a list given at construction. onCreateViewHolder inflates the row
 * and builds a holder, and onBindViewHolder writes the title, content, city and date, loads two
 * images with Picasso and, when the item has a video_url, shows the YouTube block and starts a
 * thumbnail load. Tapping the second image opens the video in the YouTube standalone player.
 * Binding reads dataSet by position while the count comes from the shared static list, so the two
 * lists must hold the same number of items.
 */
package adapter;

import AppConstants.AppConstants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.squareup.picasso.Picasso;
import com.soltelor.R;

import data.SectionNewsJsonData;

import fragments.RecentNewsFragment;

import java.util.ArrayList;

/**
 * Binds section news rows, each with text, two images and an optional YouTube thumbnail. The row
 * count comes from AppConstants.sectionNewsJsonDatas, not from dataSet.
 */
public class BriefViewAdapter extends RecyclerView.Adapter<BriefViewAdapter.MyViewHolder> {

    /**
     * These items are read by position on bind and on click, but getItemCount never looks at this
     * list's size.
     */
    private ArrayList<SectionNewsJsonData> dataSet;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewVersion, textViewCity, textViewTiming;
        ImageView imageViewIcon, imageViewOther;
        RelativeLayout rlYoutube;
        YouTubeThumbnailView youTubeThumbnailView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewNewsHeading);
            this.textViewCity = (TextView) itemView.findViewById(R.id.textViewCity);
            this.textViewTiming = (TextView) itemView.findViewById(R.id.textViewTiming);
            this.textViewVersion = (TextView) itemView.findViewById(R.id.textViewContentNews);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageViewPhoto);
            this.imageViewOther = (ImageView) itemView.findViewById(R.id.imageViewOther);
            this.youTubeThumbnailView = (YouTubeThumbnailView) itemView.findViewById(R.id.youtube_view);
            this.rlYoutube = (RelativeLayout) itemView.findViewById(R.id.rlYoutube);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // tracks any moves since the last bind.
                    int pos = getAdapterPosition();
                    Log.d("pos", "pos" + pos);
                    // This handler only logs, and only for a row that still has a position.
                    if (pos != RecyclerView.NO_POSITION) {
                        Log.d("pos", "recentNewsJsonDatas" + dataSet.get(pos).title);
                    }

                }
            });

        }
    }

    public BriefViewAdapter(Context context, ArrayList<SectionNewsJsonData> data) {
        this.dataSet = data;
        this.context = context;
    }

    @Override
    public BriefViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.section_news_row_layout, parent, false);
        // The holder built on the next line sets its own click listener on this same view, and a
        // view keeps only one, so RecentNewsFragment.myOnClickListener does not stay attached to
        // these rows.
        view.setOnClickListener(RecentNewsFragment.myOnClickListener);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView textViewName = holder.textViewName;
        TextView textViewVersion = holder.textViewVersion;
        TextView textViewCity = holder.textViewCity;
        TextView textViewTiming = holder.textViewTiming;

        ImageView imageViewIcon = holder.imageViewIcon;
        ImageView imageViewOther = holder.imageViewOther;

        final RelativeLayout rlYoutube = holder.rlYoutube;

        // A NullPointerException while filling the row is only logged.
        try {
            textViewName.setText(dataSet.get(listPosition).title);
            textViewVersion.setText(dataSet.get(listPosition).content);
            textViewCity.setText(dataSet.get(listPosition).city_name);
            textViewTiming.setText(dataSet.get(listPosition).create_dt);

            // A row without a video hides the block; a row with one shows it, also on a recycled
            // view.
            if (dataSet.get(listPosition).video_url == null || dataSet.get(listPosition).video_url.equals("")) {
                // GONE takes the block out of the layout instead of leaving an empty gap.
                rlYoutube.setVisibility(View.GONE);
            } else {
                rlYoutube.setVisibility(View.VISIBLE);
            }
            // path feeds the main photo and image feeds the second view, which is also the tap
            // target for the video.
            Picasso.with(context).load(dataSet.get(listPosition).path).into(imageViewIcon);
            Picasso.with(context).load(dataSet.get(listPosition).image).into(imageViewOther);

            imageViewOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listPosition is captured at bind, so a tap plays the video of the item this
                    // row was last bound to. The cast needs context to be an Activity, and the
                    // handler below does not catch a ClassCastException.
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                            (Activity) context, context.getString(R.string.YOU_tube_key), dataSet.get(listPosition).video_url);
                    context.startActivity(intent);

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // When a thumbnail loads, both the thumbnail view and imageViewOther are made visible. On
        // an error nothing changes, so they keep whatever visibility the layout or an earlier bind
        // left.
        YouTubeThumbnailLoader.OnThumbnailLoadedListener onThumbnailLoadedListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                youTubeThumbnailView.setVisibility(View.VISIBLE);
                holder.imageViewOther.setVisibility(View.VISIBLE);

            }

            @Override
            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {

            }
        };

        // This runs on every bind and outside the try block, so a thumbnail load starts even for
        // rows whose video block was hidden; on success it asks the loader for this item's
        // video_url.
        holder.youTubeThumbnailView.initialize(context.getString(R.string.YOU_tube_key), new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                youTubeThumbnailLoader.setVideo(dataSet.get(listPosition).video_url);
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(onThumbnailLoadedListener);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null shared list gives zero rows instead of a NullPointerException.
        return AppConstants.sectionNewsJsonDatas == null ? 0 : AppConstants.sectionNewsJsonDatas.size();
    }
}
