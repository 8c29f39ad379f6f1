/*
 * Process-wide singleton that keeps at most one YouTubePlayerListener current: each showView call
 * releases the existing one, creates a new one from the URL and autoplay flag, and keeps it as
 * current.
 */
package com.privovan.news.helper;

import com.privovan.news.view.fragments.YouTubePlayerListener;

/**
 * Controller that keeps a single player view active.
 */
public class NewsViewController {

    private static NewsViewController instance;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static NewsViewController getInstance() {
        if (instance == null) {
            synchronized (NewsViewController.class) {
                if (instance == null) {
                    instance = new NewsViewController();
                }
            }
        }
        return instance;
    }

    private NewsViewController() {}

    private YouTubePlayerListener currentView;

    public YouTubePlayerListener showView(String youTubeUrl, boolean useAutoPlay) {
        // Release the previous view before creating a new one
        if (currentView != null) {
            currentView.release();
        }

        // The returned listener stays current until the next showView call; nothing else in this
        // class clears it.
        currentView = YouTubePlayerListener.create(youTubeUrl, useAutoPlay);
        return currentView;
    }
}
