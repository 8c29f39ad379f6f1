package com.ralnofen.common.helper.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar of share options that slides in and out under a scrolling article.
 */
public class NHShareView extends LinearLayout {

    public NHShareView(Context context) {
        super(context);
    }

    public NHShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
