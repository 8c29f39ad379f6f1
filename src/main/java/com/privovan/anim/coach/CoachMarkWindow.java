/*
 * Owns the window that shows a coach mark. The constructor builds full-screen layout params and a
 * CoachMarkContainer from text and an int read from the preferences. show and hide add and remove
 * that container through the WindowManager. Each step is reported to the listener, starting with
 * IN_PROGRESS during construction, so the listener must be ready before the window is created.
 */
package com.privovan.anim.coach;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.WindowManager;

import com.privovan.anim.avatar.CoachMarkUtils;
import com.privovan.anim.model.entities.CoachMarkDisplayState;
import com.privovan.anim.preference.CoachPreferences;
import com.ralnofen.common.helper.common.Logger;

public class CoachMarkWindow {

    private final String tag=CoachMarkWindow.class.getSimpleName();
    private final WindowManager windowManager;
    private final CoachPreferences preferences;
    private final Point position;
    private WindowManager.LayoutParams layoutParams;
    private CoachMarkContainer container;
    private final CoachMarkListener listener;
    private Context context;


    public CoachMarkWindow( Context context,
                            CoachPreferences preferences,
                            Point position,
                            CoachMarkListener listener) {

        this.preferences =preferences;
        this.position = position;
        this.listener = listener;
        this.context = context;

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        init();
    }

    private void init() {
        listener.onDisplayStateChanged(CoachMarkDisplayState.IN_PROGRESS);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width =WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_FOCUSABLE is not set, so the window can take focus and pass the Back key to the
        // container.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.windowAnimations = 0;
        container= new CoachMarkContainer(context, CoachMarkUtils.getCoachText(preferences),
                                            CoachMarkUtils.getCoachPosition(preferences),position);
    }
    public void show(){
        try {
            windowManager.addView(container, layoutParams);
            listener.onDisplayStateChanged(CoachMarkDisplayState.ADDED);
        } catch (Exception e) {
            // A failed add is reported as REMOVED, the same state that hide reports.
            Logger.debug(tag, "Adding Coach mark Exception ");
            listener.onDisplayStateChanged(CoachMarkDisplayState.REMOVED);
            Logger.logException(e);
        }
    }


    public void hide(){
        try {
            windowManager.removeView(container);
            listener.onDisplayStateChanged(CoachMarkDisplayState.REMOVED);
        } catch (Exception e) {
            // hide reports REMOVED whether or not removeView succeeds, so after hide the listener
            // always ends in that state.
            Logger.debug(tag, "Removing Coach mark Exception ");
            Logger.logException(e);
            listener.onDisplayStateChanged(CoachMarkDisplayState.REMOVED);
        }
    }


}
