/*
 * Checks ShareIntentFactory.createShare(...).share() for chosen packages, reading what the
 * activity launched from Robolectric's record of started activities. In the first test the package
 * is installed through the shadow package manager. The launched intent is then ACTION_SEND aimed
 * at that package, and its text holds the title, the share URL tagged with utm_source set to the
 * package name, and the share_source string at the end. For the two packages in the second test,
 * the launched intent wraps the send intent in EXTRA_INTENT, and the text starts with the title
 * and the tagged URL on consecutive lines.
 */
package com.ralnofen.common.helper.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ralnofen.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A share to an installed app launches ACTION_SEND for that app with the title, the tagged link
 * and the source line.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntentFactoryTest {

    @Test
    public void sharesToChosenApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        // After this the shadow package manager lists the package as installed when the factory is
        // asked to share to it.
        Shadows.shadowOf(app.getPackageManager()).installPackage(whatsApp);
        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.setTitle("Unit 4 quiz");
        content.setShareUrl("http://m.example/exampreparations/unit/4");
        // The caller supplies a bare text/plain send intent; the factory fills in the target
        // package and the text.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        ShareIntentFactory.createShare("com.whatsapp", activity, content, intent).share();

        // getNextStartedActivity removes and returns the first intent the activity started, or
        // null if it started none.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("com.whatsapp", started.getPackage());
        String text = started.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Unit 4 quiz\n"));
        // The tag is the target package name added as a utm_source query parameter after the share
        // URL.
        assertTrue(text, text.contains("http://m.example/exampreparations/unit/4?utm_source=com.whatsapp"));
        assertTrue(text, text.endsWith(app.getString(R.string.share_source)));
    }

    @Test
    @Config(application = Application.class)
    public void smsAndFacebookSharesPutTheLinkOnItsOwnLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.setTitle("Unit 4 quiz");
        content.setShareUrl("http://m.example/exampreparations/unit/4");
        // Each pass installs one package, shares to it and takes its own started intent, so the
        // results for the two packages don't mix.
        for (String packageName : new String[] {"com.android.mms", "com.facebook.katana"}) {
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = packageName;
            info.enabled = true;
            PackageInfo installed = new PackageInfo();
            installed.packageName = packageName;
            installed.applicationInfo = info;
            Shadows.shadowOf(activity.getPackageManager()).installPackage(installed);

            ShareIntentFactory.createShare(packageName, activity, content,
                    new Intent(Intent.ACTION_SEND).setType("text/plain")).share();

            // Here the started intent is a wrapper, and the actual send intent is read from its
            // EXTRA_INTENT extra.
            Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
            Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            String text = shared.getStringExtra(Intent.EXTRA_TEXT);
            // The link follows the title after a single newline, with nothing between them.
            assertTrue(text, text.startsWith("Unit 4 quiz\nhttp://m.example/exampreparations/unit/4?utm_source=" + packageName));
        }
    }
}
