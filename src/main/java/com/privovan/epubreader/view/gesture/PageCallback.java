package com.privovan.epubreader.view.gesture;

/*
 * Provides callback on page changes
 */
public interface PageCallback {
    /*
     * Current page has changed to pageNumber
     */
    void onPageChanged(int pageNumber);

    /**
     * Reports a change in loading state; show tells whether loading is now visible.
     */
    void onLoadingChanged(boolean show);
}
