package com.privovan.news.view.callbacks;

/**
 * Callback to refresh the UI.
 */
public interface RefreshCallback {

    /**
     * refresh UI
     */
    void refresh();

}
