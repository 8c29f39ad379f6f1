/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (YouTubeAndroidPlayerApi.jar),
 * which no registry serves; only the members that the app calls. Playback needs the YouTube app,
 * which a JVM does not have, so the providers here never hand out a player (see
 * YouTubePlayerSupportFragment).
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
