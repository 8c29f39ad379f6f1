package com.privovan.news.view.fragments;

import android.os.Handler;

import com.privovan.common.util.CommonUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;

/**
 * Video player listener. Initiates video play
 */
public class YouTubePlayerListener implements com.google.android.youtube.player.c.a {
    private static final Handler handler = new Handler();
    private com.google.android.youtube.player.d playerProvider;
    private String videoId;
    private boolean released = false;
    private com.google.android.youtube.player.c youTubePlayer;
    private boolean cueOnly;
    private boolean playerReady = false;

    public YouTubePlayerListener(com.google.android.youtube.player.d playerProvider, String url, boolean cueOnly) {
        this.playerProvider = playerProvider;
        this.videoId = CommonUtils.extractYoutubeId(url);
        this.cueOnly = cueOnly;
        this.playerProvider.a("YOUR_YOUTUBE_API_KEY", this);
        startReadyTimer();
    }

    public static YouTubePlayerListener create(String youTubeUrl, boolean cueOnly) {
        return new YouTubePlayerListener(com.google.android.youtube.player.d.a(), youTubeUrl, cueOnly);
    }

    public boolean isPlayerReady() {
        return playerReady;
    }

    public void release() {
        if (youTubePlayer != null) {
            youTubePlayer.a();
        }
        released = true;
    }

    @Override
    public void a(com.google.android.youtube.player.c.b provider, com.google.android.youtube.player.c player, boolean restored) {
        playerReady = true;
        handler.removeCallbacksAndMessages(null);
        youTubePlayer = player;
        int lifeCycle = 3;
        youTubePlayer.a(lifeCycle);
        if (released) {
            player.a();
        } else if (!restored) {
            if (cueOnly) {
                youTubePlayer.b(videoId);
            } else {
                player.a(videoId);
            }
        }
    }

    @Override
    public void a(com.google.android.youtube.player.c.b provider, YouTubeInitializationResult result) {
        playerReady = true;
        handler.removeCallbacksAndMessages(null);
    }

    public com.google.android.youtube.player.d getPlayerProvider() {
        return playerProvider;
    }

    private void startReadyTimer() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playerReady = true;
            }
        }, 5000);
    }
}
