package com.dh.privovan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
 * A link that the parser can't read through opens one screen, and a news link keeps its scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDeepLinkShareTest {

    @Test
    public void aShareLinkWithoutAStepOpensOneScreenAndANewsLinkKeepsItsScheme() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchHelper.markFirstLaunchDone();
        open("https://m.app.example/exampreparations/share/abc-course-111");
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // Each getNextStartedActivity call uses up one recorded intent, so null here proves the
        // share link started nothing more.
        assertNull(shadowOf(app).getNextStartedActivity());

        open("https://m.app.example/exampreparations/news?url=api-news.example/story-31");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("https://api-news.example/story-31", next.getStringExtra("newsDetailUrl"));
    }

    /**
     * Builds a fresh activity for each link and drains the looper, so any posted start is recorded
     * before the caller reads it.
     */
    private static void open(String link) {
        Robolectric.buildActivity(AppDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
