/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (the player view of a
 * YouTubeBaseActivity), an empty view here. initialize answers on the main thread with
 * success and a StandInYouTubePlayer, as a device's player would; a JVM plays no video.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }
}
