/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (a support-library
 * Fragment that shows the player). initialize answers on the main thread with
 * success and a StandInYouTubePlayer, as a device's player would; a JVM plays no video.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    private StandInYouTubePlayer player;

    /** The player that the last initialize handed out, null before. */
    public StandInYouTubePlayer getPlayer() {
        return player;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                player = new StandInYouTubePlayer();
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }
}
