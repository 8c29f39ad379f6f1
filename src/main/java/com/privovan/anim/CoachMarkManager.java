/*
 * Shows at most one coach mark window at a time, and each coach mark preference only once. The
 * window reports its lifecycle back through onDisplayStateChanged, which is the only place
 * displayState changes. showCoachMark and dismissCoachMark both check that state before acting.
 */
package com.privovan.anim;

import android.content.Context;
import android.graphics.Point;

import com.privovan.anim.coach.CoachMarkListener;
import com.privovan.anim.coach.CoachMarkWindow;
import com.privovan.anim.model.entities.CoachMarkDisplayState;
import com.privovan.anim.preference.CoachPreferences;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;

public class CoachMarkManager implements CoachMarkListener {

    private final String TAG = CoachMarkManager.class.getSimpleName();

    private static volatile CoachMarkManager instance;
    private CoachMarkWindow coachMark;
    /**
     * Starts as REMOVED, so the first showCoachMark is not blocked by state.
     */
    private CoachMarkDisplayState displayState = CoachMarkDisplayState.REMOVED;

    /**
     * Private Constructor for Singleton Class
     */
    private CoachMarkManager() {
    }

    /**
     * get the instance of the class
     */
    public static CoachMarkManager getInstance() {
        if (instance == null) {
            synchronized (AvatarAnimator.class) {
                if (instance == null) {
                    instance = new CoachMarkManager();
                }
            }
        }
        return instance;
    }

    public void showCoachMark(Context context, CoachPreferences preference, final Point
            point) {
        if (context == null) {
            Logger.debug(TAG, "Context is null , There is no way to add view .. ");
            return;
        }
        // The flag for this preference, read with a default of false, is set right after show. A
        // coach mark is therefore shown once, and later calls for it return here.
        if (PreferenceStore.getPreference(preference, false)) {
            Logger.debug(TAG, "Already , Coach Mark of pref is shown : " + preference.getKey());
            return;
        }
        // A request made while another mark is in progress or added is dropped, not queued; its
        // preference stays unset, so a later call can still show it.
        if (displayState == CoachMarkDisplayState.IN_PROGRESS || displayState == CoachMarkDisplayState
                .ADDED) {
            Logger.debug(TAG, "Some other coach mark is in Added / In progress ..");
            return;
        }
        coachMark = new CoachMarkWindow(context, preference, point, this);
        coachMark.show();
        PreferenceStore.putPreference(preference, true);
    }

    public void dismissCoachMark() {
        // Hiding is skipped while REMOVED, when there is nothing to hide, and while IN_PROGRESS;
        // any other state hides the current window.
        if (displayState != CoachMarkDisplayState.REMOVED && displayState != CoachMarkDisplayState.IN_PROGRESS) {
            if (coachMark != null) {
                coachMark.hide();
            }
        } else {
            Logger.debug(TAG, "View is already Dismissed / In progress , Nothing to be removed");
        }
    }

    public CoachMarkDisplayState getDisplayState() {
        return displayState;
    }

    @Override
    public void onDisplayStateChanged(CoachMarkDisplayState state) {
        displayState = state;
    }
}
