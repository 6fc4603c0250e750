// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why initialising a
// player or thumbnail failed. The stand-in views never fail, so it has no values.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
