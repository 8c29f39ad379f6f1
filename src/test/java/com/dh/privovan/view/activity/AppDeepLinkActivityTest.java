/*
 * Opens AppDeepLinkActivity with a VIEW intent for the discussion my-posts link and checks the
 * action and tab extra of the intent it starts.
 */
package com.dh.privovan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.privovan.common.helper.LaunchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A link of the app's host, opened by the system, opens its screen's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDeepLinkActivityTest {

    @Test
    public void aDeepLinkOpensItsScreensIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the run follows the path of a launch after the
        // first rather than the first-launch flow.
        LaunchHelper.markFirstLaunchDone();
        Uri link = Uri.parse("https://m.app.example/exampreparations/discussion/myposts");

        Robolectric.buildActivity(AppDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // Runs what setup() posted to the main looper, so a start that is posted, not made in
        // onCreate, is recorded too.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("EPDiscussOpen", next.getAction());
        // The default of -1 makes a missing extra fail the check instead of matching.
        assertEquals(1, next.getIntExtra("discussTabId", -1));
    }
}
