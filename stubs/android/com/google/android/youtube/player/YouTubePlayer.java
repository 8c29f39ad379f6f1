/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (YouTubeAndroidPlayerApi.jar),
 * which no registry serves; only the members that the app calls. The providers here hand out a
 * StandInYouTubePlayer, which renders nothing and keeps what the app hands it.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void release();

    void loadVideo(String videoId);

    void cueVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void setFullscreenControlFlags(int flags);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
