// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader, as the app calls it.
// YouTubeThumbnailView hands out the only implementation.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason reason);
    }

    enum ErrorReason {
        // The stand-in's only failure: no video id was given.
        EMPTY_VIDEO_ID
    }
}
