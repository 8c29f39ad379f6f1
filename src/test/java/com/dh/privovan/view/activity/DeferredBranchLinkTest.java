/*
 * Records a deferred link through DeepLinkLauncher.handleFreshInstall and marks the first launch
 * done, then launches the splash twice. The first launch must start an AppDeepLinkOpen intent
 * carrying the link as branchDeepLinkUrl. The second must start the home intent, which shows the
 * link is used only once.
 */
package com.dh.privovan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dh.privovan.deeplink.DeepLinkLauncher;
import com.privovan.common.helper.LaunchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * A Branch link that a first launch defers (the install came through the link) opens once, on
 * the next launch, in place of home.
 */
@RunWith(RobolectricTestRunner.class)
public class DeferredBranchLinkTest {

    @Test
    public void aDeferredBranchLinkOpensOnceOnTheNextLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        // Recorded before markFirstLaunchDone, in the same order as an install that came through
        // the link.
        DeepLinkLauncher.handleFreshInstall("https://m.app.example/exampreparations/discussion", "campus");
        LaunchHelper.markFirstLaunchDone();

        Intent next = launch(app);
        assertEquals("AppDeepLinkOpen", next.getAction());
        assertEquals("https://m.app.example/exampreparations/discussion", next.getStringExtra("branchDeepLinkUrl"));
        // The second launch runs after the link has been consumed, so it falls back to home.
        assertEquals("EPHomeOpen", launch(app).getAction());
    }

    /**
     * Each call builds a new splash, runs the looper tasks that are due and takes one recorded
     * start, or null if none was made.
     */
    private static Intent launch(Application app) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        Robolectric.buildActivity(AppSplash.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
