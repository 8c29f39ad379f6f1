package com.privovan.epubexam.view.callback;

/**
 * Takes previous and next requests with no arguments, so the implementer tracks the position.
 */
public interface PageNavigationListener {
    void onPrevious();

    void onNext();
}
