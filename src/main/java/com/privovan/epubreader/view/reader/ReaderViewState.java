package com.privovan.epubreader.view.reader;

/**
 * State of the page on screen, shared by the reader views: whether the last move was a swipe,
 * the selected index (-1 after a swipe) and the scroll offset of the shown page.
 */
public class ReaderViewState {
    public static boolean pageSwiped = false;
    public static int selectedIndex = -1;
    public static int scrollOffsetY = 0;
}
