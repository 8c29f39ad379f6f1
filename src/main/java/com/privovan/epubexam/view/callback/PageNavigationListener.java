package com.privovan.epubexam.view.callback;

/**
 * Receives the test info page's requests to start the test or to close the exam screen.
 */
public interface PageNavigationListener {
    void onStartTest();

    void onCloseTest();
}
