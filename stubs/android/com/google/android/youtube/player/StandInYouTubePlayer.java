/*
 * Stand-in for the player that the YouTube Android Player API hands to an OnInitializedListener.
 * It renders nothing and keeps what the app hands it: the video that it loads or cues, the
 * fullscreen settings and whether it was released.
 */
package com.google.android.youtube.player;

public class StandInYouTubePlayer implements YouTubePlayer {

    private String videoId;
    private boolean cued;
    private boolean fullscreen;
    private boolean showFullscreenButton = true;
    private int fullscreenControlFlags;
    private boolean released;

    @Override
    public void release() {
        released = true;
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        cued = false;
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        cued = true;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        fullscreenControlFlags = flags;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isCued() {
        return cued;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isShowFullscreenButton() {
        return showFullscreenButton;
    }

    public int getFullscreenControlFlags() {
        return fullscreenControlFlags;
    }

    public boolean isReleased() {
        return released;
    }
}
