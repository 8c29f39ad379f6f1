/*
 * Full-screen frame that holds one CoachMarkView and turns any touch or a Back key press into a
 * dismissal through the shared CoachMarkManager. The constructor builds the child view at once, so
 * the container is ready to add to a window as soon as it exists.
 */
package com.privovan.anim.coach;

import android.content.Context;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.privovan.anim.CoachMarkManager;
import com.ralnofen.common.helper.common.Logger;

public class CoachMarkContainer extends FrameLayout {

    private final String tag = CoachMarkContainer.class.getSimpleName();
    private final Context context;

    public CoachMarkContainer(Context context, String text, int position, Point centerPoint) {
        super(context);
        this.context = context;
        addCoachMarkView(text,position,centerPoint);
    }

    /**
     * The int given as position is passed to CoachMarkView.setup, which decodes it as a drawable
     * resource id for the marker image.
     */
    private void addCoachMarkView(String text, int position, Point centerPoint) {
        CoachMarkView coachView = new CoachMarkView(context);
        coachView.setup(text,position,centerPoint);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(coachView,params);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Logger.debug(tag, "Dismiss the Coach mark on Touch event");
        CoachMarkManager.getInstance().dismissCoachMark();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key-down and key-up events of one Back press both pass here, so dismissCoachMark can
        // run twice for a single press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Logger.debug(tag, "Back key pressed");
            CoachMarkManager.getInstance().dismissCoachMark();
        }
        return super.dispatchKeyEvent(event);
    }


}
