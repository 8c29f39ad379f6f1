/*
 * With the first launch marked done, a launcher start of the splash must start the intent whose
 * action is EPHomeOpen.
 */
package com.dh.privovan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privovan.common.helper.LaunchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * A launch after the first one opens the saved section, home by default, by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSplashLaterLaunchTest {

    @Test
    public void aLaterLaunchOpensTheHomeIntent() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        LaunchHelper.markFirstLaunchDone();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());

        Robolectric.buildActivity(AppSplash.class, launcher).setup();
        // idle() only runs tasks that are already due and does not move the clock, so unlike the
        // first-launch test this path must start home without waiting on a delay.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("EPHomeOpen", shadowOf(app).getNextStartedActivity().getAction());
    }
}
