package com.privovan.epubreader.view.dialog;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that holds one chapter; the reader sizes it to one page and scrolls it to the
 * page's start.
 */
public class PageScrollState extends WebView {

    public PageScrollState(Context context) {
        super(context);
    }
}
