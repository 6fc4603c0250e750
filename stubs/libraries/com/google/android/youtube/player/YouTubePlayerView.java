// Stand-in for the YouTube Android Player API's YouTubePlayerView: no YouTube app here, so
// initialize() answers success at once with a player that only records the video it is cued with.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private String cuedVideoId;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    // The id last given to cueVideo, or null when nothing was cued.
    public String getCuedVideoId() {
        return cuedVideoId;
    }

    // Plays nothing, so it never calls the listeners it is given.
    private class Player implements YouTubePlayer {
        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }
    }
}
