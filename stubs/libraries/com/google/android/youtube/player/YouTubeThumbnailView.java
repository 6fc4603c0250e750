// Stand-in for the YouTube Android Player API's YouTubeThumbnailView: an ImageView whose
// initialize() succeeds at once with a loader that fetches no image. Once the loader has both a
// video and a listener it reports "loaded" for a non-empty video id and an error otherwise.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Loader());
    }

    private class Loader implements YouTubeThumbnailLoader {
        private boolean videoSet;
        private String videoId;
        private OnThumbnailLoadedListener listener;

        @Override
        public void setVideo(String videoId) {
            this.videoId = videoId;
            videoSet = true;
            report();
        }

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
            report();
        }

        private void report() {
            if (!videoSet || listener == null) {
                return;
            }
            if (videoId != null && videoId.length() > 0) {
                listener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
            } else {
                listener.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.EMPTY_VIDEO_ID);
            }
        }
    }
}
