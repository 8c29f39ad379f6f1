/*
 * Checks the avatar animator's popup using avatars saved into the in-memory store before each
 * call. setUp points the common helper at the test application, empties the store and builds an
 * activity whose decor view serves as the popup anchor. tearDown dismisses any popup, so the
 * singleton animator starts each test with nothing showing. Each test reads the popup back from
 * Robolectric's latest-popup record, then advances the main looper's clock to see the popup close
 * on its own.
 */
package com.privovan.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.model.entities.AvatarMemInfo;
import com.privovan.anim.preference.AvatarPreferences;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Avatar popups shown through AvatarAnimator from the avatars the store holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarAnimatorTest {

    private Application app;
    private View anchor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // The store is a process-wide singleton, so clearing it keeps avatars saved by one test
        // from being picked by another.
        AvatarMemoryStore.getInstance().clear();
        // The decor view of a set-up activity is attached to a window, which a popup needs as its
        // anchor.
        anchor = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        // The animator outlives each test; a popup left open would make the next test's first show
        // call be dropped, as the second call in the first test is.
        AvatarAnimator.getInstance().dismissAvatar();
    }

    @Test
    public void rightAnswerPopupShowsOnceAndDropsEventsWhileShowing() {
        AvatarMemInfo avatar = new AvatarMemInfo(AvatarEvent.RIGHT_ANSWER, "1");
        avatar.setTitle("Well done!");
        avatar.setDesc("That is the right answer.");
        avatar.setImgUrl("avatar/right_1.gif");
        AvatarMemoryStore.getInstance().saveAvatar(avatar);

        AvatarAnimator.getInstance().showAvatar(AvatarEvent.RIGHT_ANSWER, anchor, "");
        // getLatestPopupWindow returns the most recent popup shown in the application, which
        // identifies the window the animator built.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Well done!", ((TextView) content.findViewById(R.id.popup_title)).getText().toString());
        assertEquals("That is the right answer.", ((TextView) content.findViewById(R.id.popup_desc)).getText().toString());

        // A second event while the first popup shows is dropped, not queued.
        AvatarAnimator.getInstance().showAvatar(AvatarEvent.RIGHT_ANSWER, anchor, "");
        // Getting the same instance back means the second call built no new window.
        assertSame(popup, shadowOf(app).getLatestPopupWindow());

        // It closes itself after 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // idleFor runs every main-looper task due within 2000 ms of looper time, including the
        // self-dismiss.
        assertFalse(popup.isShowing());
    }

    @Test
    public void streakInfoShowsOncePerDayAndNotForAZeroStreak() {
        AvatarMemInfo avatar = new AvatarMemInfo(AvatarEvent.STREAK_INFO, "1");
        avatar.setTitle("Your streak");
        avatar.setDesc("{0} days in a row.");
        AvatarMemoryStore.getInstance().saveAvatar(avatar);
        // Clearing the shown date lets the first non-zero streak count as the first showing of the
        // day.
        PreferenceStore.putPreference(AvatarPreferences.STREAK_INFO_SHOWN_DATE, "");

        PreferenceStore.putPreference(AvatarPreferences.STREAK_CUR_NUMBER, 0);
        AvatarAnimator.getInstance().showAvatar(AvatarEvent.STREAK_INFO, anchor, "");
        // With a streak of 0 no window is built at all, so no popup has been recorded and the
        // latest is null.
        assertNull(shadowOf(app).getLatestPopupWindow());

        PreferenceStore.putPreference(AvatarPreferences.STREAK_CUR_NUMBER, 5);
        AvatarAnimator.getInstance().showAvatar(AvatarEvent.STREAK_INFO, anchor, "");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The {0} in the saved description is filled with the current streak number, so 5 gives "5
        // days in a row.".
        assertEquals("5 days in a row.",
                ((TextView) popup.getContentView().findViewById(R.id.popup_desc)).getText().toString());
        // The streak popup must be closed once 8000 ms of looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertFalse(popup.isShowing());

        // Later the same day a new popup finds no window built and shows nothing.
        AvatarAnimator.getInstance().showAvatar(AvatarEvent.STREAK_INFO, anchor, "");
        // The latest popup is still the closed one, so the repeat call on the same day created no
        // window.
        assertSame(popup, shadowOf(app).getLatestPopupWindow());
        assertFalse(popup.isShowing());
    }
}
