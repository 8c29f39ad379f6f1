/*
 * Checks that the coach mark manager adds a full-screen overlay view through the activity's window
 * manager, marks its preference key as shown, removes the overlay on a touch and declines to show
 * the same key again. The test counts the window manager's views before and after each step,
 * because the activity already has views registered there. tearDown dismisses any overlay, so the
 * singleton manager's state does not carry into another test.
 */
package com.privovan.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.privovan.anim.coach.CoachMarkContainer;
import com.privovan.anim.model.entities.CoachMarkDisplayState;
import com.privovan.anim.preference.CoachPreferences;
import com.ralnofen.common.helper.preference.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Coach marks: a full-screen overlay window, shown once per preference key.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachMarkManagerTest {

    @After
    public void tearDown() {
        CoachMarkManager.getInstance().dismissCoachMark();
    }

    @Test
    public void coachMarkShowsOnceAndTouchDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        // This count is the baseline; the overlay is the one view added after it, found at that
        // index.
        int before = windows.getViews().size();

        CoachMarkManager.getInstance().showCoachMark(activity, CoachPreferences.HOME_STEP, new Point(100, 300));
        assertEquals(CoachMarkDisplayState.ADDED, CoachMarkManager.getInstance().getDisplayState());
        assertEquals(before + 1, windows.getViews().size());
        CoachMarkContainer container = (CoachMarkContainer) windows.getViews().get(before);
        // The key is already true while the overlay is still up, which is what blocks the second
        // show later.
        assertTrue(PreferenceStore.getPreference(CoachPreferences.HOME_STEP, false));

        // A touch on the overlay removes it.
        container.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(CoachMarkDisplayState.REMOVED, CoachMarkManager.getInstance().getDisplayState());
        assertEquals(before, windows.getViews().size());

        // The same coach mark is not shown again.
        CoachMarkManager.getInstance().showCoachMark(activity, CoachPreferences.HOME_STEP, new Point(100, 300));
        // The state stays REMOVED and no view is added, because the preference key is already
        // true.
        assertEquals(CoachMarkDisplayState.REMOVED, CoachMarkManager.getInstance().getDisplayState());
        assertEquals(before, windows.getViews().size());
    }
}
