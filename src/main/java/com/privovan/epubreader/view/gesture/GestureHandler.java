/*
 * Turns raw touch events into reader gestures. The owner passes each MotionEvent to
 * handleTouchEvent, the wrapped GestureDetector calls back into the overrides here, and they
 * forward scroll, fling, tap and double-tap notices to a GestureCallback. Horizontal flings that
 * pass the distance and velocity limits set in the constructor become onSwipe calls with type 3 or
 * 4. Confirmed single taps are also sent back to the activity through dispatchTouchEvent with a
 * changed action.
 */
package com.privovan.epubreader.view.gesture;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    /**
     * Built in the constructor with this object as its listener; handleTouchEvent is the only
     * route by which events reach the overrides below.
     */
    private GestureDetector detector;

    /**
     * Both limits are in pixels, from the screen width, and are fixed once the constructor ends.
     */
    private final int minDistance;
    private int minVelocity;
    private GestureCallback listener;
    private Activity activity;
    /**
     * onSingleTapConfirmed re-sends the tap only while this equals 2, its starting value.
     */
    private int touchMode = 2;


    public GestureHandler(Activity activity,GestureCallback listener) {
        super();
        this.activity = activity;
        detector = new GestureDetector(activity, this);
        this.listener = listener;


        /*
         * Minimum swipe distance and velocity: 1/10th of the screen width, at most 50.
         */

        int scrollAmount = activity.getResources().getDisplayMetrics().widthPixels / 10;
        // Example: a 1080-pixel-wide screen gives 108, which is capped so both limits are 50; a
        // 400-pixel screen gives 40, so both limits are 40.
        if (scrollAmount > 50) {
            minDistance = scrollAmount = 50;
            minVelocity = 50;
        } else {
            minDistance = scrollAmount;
            minVelocity = scrollAmount;
        }

    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        if (listener!=null)
            listener.onScrollStarted();

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * The owner must call this for every touch event, or no callback here ever fires; the return
     * value is the detector's own.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean retVal = false;

        if (listener!=null)
            listener.onFlingStarted();

        try {
            float absx = Math.abs(e1.getX() - e2.getX());
            float absy = Math.abs(e1.getY() - e2.getY());
            // A fling that is more vertical than horizontal is dropped before velocity is checked.
            // For example dx 40 and dy 120 returns false with no swipe, though onFlingStarted has
            // already fired.
            if (absx < absy)
                return retVal;

            absx = Math.abs(velocityX);
            absy = Math.abs(velocityY);

            if (absx > minVelocity) {
                if (Math.abs(e1.getX() - e2.getX()) > minDistance) {
                    // Example with limits of 50: a start X of 600, an end X of 300 and a velocityX
                    // of -1200 pass both checks, and since the start lies right of the end,
                    // onSwipe gets type 3.
                    if (e1.getX() > e2.getX())
                    {
                        if (listener!=null)
                            listener.onSwipe(3, e1.getY(), e2.getY());

                    }
                    else
                    {
                       if (listener!=null)
                           listener.onSwipe(4, e1.getY(), e2.getY());

                    }
                    // True is returned only when a swipe was reported, which marks the fling as
                    // consumed.
                    retVal = true;
                }
            }


        } catch (Exception e) {
            // ignore
        }

        // An exception raised inside the try block skips the rest of it and leaves the result
        // false.
        return retVal;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (listener!=null)
            listener.onSingleTap(e);
        // The listener hears of each tap-up, including the first tap of a double tap, before the
        // detector confirms the tap.
        return false;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (listener!=null)
        listener.onDoubleTap();

        // Returning true reports the double tap as consumed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // eat these (super returns false)
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        // setAction changes the passed MotionEvent in place, so any later reader of that object
        // sees the new action, not the original one.
        if (touchMode == 2) {
            // re-dispatch the tap to the activity with a marker action
            e.setAction(-13);
            if ( activity != null )
                activity.dispatchTouchEvent(e);
        }
        return false;

    }


    /**
     * In onSwipe, type 3 means the fling started right of where it ended and type 4 the reverse;
     * p1 and p2 are the start and end Y.
     */
    public interface GestureCallback {
        void onSwipe(int type, float p1 , float p2);

        void onSingleTap(MotionEvent e);

        void onDoubleTap();

        void onScrollStarted();

        void onFlingStarted();

    }
}
