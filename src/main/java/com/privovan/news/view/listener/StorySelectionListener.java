package com.privovan.news.view.listener;

import com.privovan.news.view.fragments.NewsDetailFragment;

/**
 * Listener notified when a story is selected.
 */
public interface StorySelectionListener {
    /**
     * Receives the detail fragment of the story that was picked.
     */
    void onStorySelected(NewsDetailFragment item);
}
