/*
 * Runs the splash from the launcher without marking the first launch done. It checks that the
 * onboarding intro starts, but only after more than 500 ms of looper time.
 */
package com.dh.privovan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privovan.onboarding.view.activity.OnBoardIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.StubServer;

/**
 * A first launch from the launcher reaches the onboarding intro, after the splash's delay.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSplashFirstLaunchTest {

    @Test
    public void aFirstLaunchReachesTheOnboardingIntro() {
        Application app = RuntimeEnvironment.getApplication();
        // The server is up before the splash is built, so requests the splash makes have somewhere
        // to go.
        StubServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());

        Robolectric.buildActivity(AppSplash.class, launcher).setup();
        // Nothing has started after the first 500 ms of simulated time, and the intro has started
        // after the second, which puts the splash's delay between 500 and 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent next = shadowOf(app).getNextStartedActivity();
        // The intro is started by its explicit component, so the class name is checked rather than
        // an action.
        assertEquals(OnBoardIntroActivity.class.getName(), next.getComponent().getClassName());
    }
}
