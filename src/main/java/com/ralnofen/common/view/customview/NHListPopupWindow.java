/*
 * Extends the platform ListPopupWindow so its content width follows the widest row of the adapter.
 * setAdapter hands the adapter to the base class, then measures every row view and passes the
 * largest measured width to setContentWidth.
 */
package com.ralnofen.common.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

public class NHListPopupWindow extends ListPopupWindow {

    public NHListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        int width = measureContentWidth(adapter);
        setContentWidth(width);
    }


    // Width of the widest item, so the popup fits its content
    private int measureContentWidth(ListAdapter listAdapter) {
        // A null adapter gives a content width of 0.
        if (listAdapter == null) {
            return 0;
        }

        int width = 0;
        // UNSPECIFIED with size 0 puts no limit on the view, so each row reports its natural
        // width.
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // No recycled view and no parent are passed, so each row builds a new view and the
            // cost grows with getCount().
            View itemView = listAdapter.getView(i, null, null);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            if (itemView.getMeasuredWidth() > width) {
                width = itemView.getMeasuredWidth();
            }
        }

        return width;
    }

}
