/*
 * A WebView that takes part in nested scrolling as a child, so an enclosing nested-scrolling
 * parent can take part of each vertical drag. onTouchEvent starts a nested scroll on down, offers
 * each move to the parent before and after the web view scrolls, and stops on up or cancel. The
 * NestedScrollingChild methods forward to a NestedScrollingChildHelper.
 */
package com.ralnofen.common.view.customview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NHNestedWebView extends WebView implements NestedScrollingChild {

    /**
     * Reused output arrays for the dispatch calls; index 1 holds the vertical value.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private int lastMotionY;
    /**
     * Total vertical shift of this view in the window during the current gesture, added to each
     * event so the web view sees steady coordinates.
     */
    private int nestedOffsetY;
    private NestedScrollingChildHelper childHelper;

    public NHNestedWebView(Context context) {
        this(context, null);
    }

    public NHNestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NHNestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The helper must exist before setNestedScrollingEnabled, which forwards to it; the
        // shorter constructors chain here.
        super(context, attrs, defStyleAttr);
        this.childHelper = new NestedScrollingChildHelper(this);

        setNestedScrollingEnabled(true);
    }

    /**
     * Works on a copy of the event because offsetLocation changes it; the copy is recycled before
     * returning.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        MotionEvent ev = MotionEvent.obtain(event);
        final int action = MotionEventCompat.getActionMasked(ev);

        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }

        int y = (int) ev.getY();
        ev.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(ev);
                lastMotionY = y;

                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up. Example: from y 500 to 470, deltaY is 30; if
                // the parent consumes 20, 10 remain; if the web view then scrolls only 4, 6 are
                // sent to the parent as unconsumed.
                int deltaY = lastMotionY - y;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    // The parent may have moved this view in the window, so lastMotionY and the
                    // event are shifted by that offset to keep the next delta correct.
                    lastMotionY = y - scrollOffset[1];
                    ev.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                int oldScrollY = getScrollY();
                returnValue = super.onTouchEvent(ev);
                // What the web view really scrolled is measured from getScrollY before and after
                // handling the event.
                int scrolledDeltaY = getScrollY() - oldScrollY;
                int unconsumedY = deltaY - scrolledDeltaY;

                if (dispatchNestedScroll(0, scrolledDeltaY, 0, unconsumedY, scrollOffset)) {
                    ev.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastMotionY -= scrollOffset[1];
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(ev);

                // Ends the nested scroll so the parent stops expecting scroll events from this
                // gesture.
                stopNestedScroll();
                break;

            default:
                returnValue = super.onTouchEvent(ev);
                break;
        }

        ev.recycle();
        return returnValue;
    }

    // BEGIN Nested Scroll implementation
    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed,
                                        int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetIntoWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetIntoWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy,
                                           int[] consumed, int[] offsetIntoWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy,
                consumed, offsetIntoWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
