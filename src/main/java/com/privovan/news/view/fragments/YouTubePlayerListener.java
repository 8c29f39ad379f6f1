/*
 * Owns a YouTube support fragment and its player. The constructor starts initialization and a
 * 5-second timer. The player counts as ready once initialization succeeds, fails, or the timer
 * fires. On success it loads or cues the video unless the player was restored, or releases it at
 * once if release was called earlier.
 */
package com.privovan.news.view.fragments;

import android.os.Handler;

import com.privovan.common.util.CommonUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * Video player listener. Initiates video play
 */
public class YouTubePlayerListener implements YouTubePlayer.OnInitializedListener {
    /**
     * Created on the constructing thread, which needs a Looper; it only runs the ready timer.
     */
    private final Handler handler = new Handler();
    private YouTubePlayerSupportFragment playerProvider;
    private String videoId;
    private boolean released = false;
    private YouTubePlayer youTubePlayer;
    /**
     * When true the video is cued without starting playback; otherwise loadVideo starts it.
     */
    private boolean cueOnly;
    private boolean playerReady = false;

    public YouTubePlayerListener(YouTubePlayerSupportFragment playerProvider, String url, boolean cueOnly) {
        this.playerProvider = playerProvider;
        this.videoId = CommonUtils.extractYoutubeId(url);
        this.cueOnly = cueOnly;
        this.playerProvider.initialize("YOUR_YOUTUBE_API_KEY", this);
        startReadyTimer();
    }

    public static YouTubePlayerListener create(String youTubeUrl, boolean cueOnly) {
        return new YouTubePlayerListener(YouTubePlayerSupportFragment.newInstance(), youTubeUrl, cueOnly);
    }

    public boolean isPlayerReady() {
        return playerReady;
    }

    /**
     * May be called before initialization finishes; the flag makes onInitializationSuccess release
     * the player when it arrives.
     */
    public void release() {
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        released = true;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
        playerReady = true;
        handler.removeCallbacksAndMessages(null);
        youTubePlayer = player;
        int fullscreenFlags = 3;
        youTubePlayer.setFullscreenControlFlags(fullscreenFlags);
        if (released) {
            player.release();
        } else if (!restored) {
            if (cueOnly) {
                youTubePlayer.cueVideo(videoId);
            } else {
                player.loadVideo(videoId);
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        playerReady = true;
        handler.removeCallbacksAndMessages(null);
    }

    public YouTubePlayerSupportFragment getPlayerProvider() {
        return playerProvider;
    }

    private void startReadyTimer() {
        // Clears any earlier timer so only one timeout is pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playerReady = true;
            }
        }, 5000);
    }
}
