/*
 * ScrollView that, after the superclass has handled a scroll change, passes the new vertical
 * offset to one optional listener.
 */
package com.ralnofen.common.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new vertical offset t is passed on; the horizontal and old positions are
        // dropped.
        if (scrollListener != null)
            scrollListener.onScrolled(t);
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops notifications.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollChangedListener {
        void onScrolled(int newScrollPos);
    }



}
