/*
 * Checks that an upgrade-checking screen shows the update dialog ten seconds after it opens, based
 * on the upgrade kind the last handshake stored in PrivoVanBaseUrlContainer. Each test sets the
 * release the server announces through StartRoutes.release, runs a handshake and waits until the
 * container holds the expected kind before building the screen. It then runs ten seconds of
 * main-looper time and looks the dialog fragment up by its tag. tearDown restores a LATEST release
 * and resets the container, because both last for the whole process and would otherwise reach
 * later tests.
 */
package com.privovan.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.privovan.common.helper.ClientHandshakeScheduler;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.model.entity.upgrade.UpgradeInfo;
import com.privovan.common.view.customviews.AppUpdateDialog;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.StartRoutes;
import stub.StubServer;

/**
 * Ten seconds after an upgrade-checking screen opens, it offers the update that the last
 * handshake announced. The app's start runs once per process (README, Start), so the test sets up
 * what its start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeCheckActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        com.ralnofen.common.helper.config.AppConfig.init(new com.ralnofen.common.helper.config.AppConfigBuilder()
                .setAppId("GooglePlaystore").setBaseUrl("http://beacon.rtp.example/topics/analytics-events")
                .setAdvertisingId(app.getPackageName()));
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setReviewUrl("http://api-testprep.example/v3/").setImageUrl("http://img-testprep.example/images/")
                .setBuildType("prod").setNotificationTriggerUrl("http://api-testprep.example/v3/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Version, upgrade kind and release notes: the release the server announces to later
        // handshakes.
        StartRoutes.release("2.4.4", "LATEST", "");
        PrivoVanBaseUrlContainer.setUpgrade(UpgradeInfo.Upgrade.LATEST);
    }

    @Test
    public void optionalUpgradeShowsTheUpdateDialog() throws Exception {
        // An OPTIONAL release whose notes are HTML.
        StartRoutes.release("2.5.0", "OPTIONAL", "<p>New quizzes</p>");
        handshake();
        // The reply is handled after the request is recorded, so the stored upgrade kind is
        // awaited on its own.
        waitFor(() -> PrivoVanBaseUrlContainer.getUpgrade() == UpgradeInfo.Upgrade.OPTIONAL);

        UpgradeCheckActivity screen = Robolectric.buildActivity(UpgradeCheckActivity.class).setup().get();
        // Ten seconds of looper time pass with no real wait, long enough for the delayed offer to
        // run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The dialog is a framework fragment looked up by the tag it is added under.
        AppUpdateDialog dialog = (AppUpdateDialog) screen.getFragmentManager().findFragmentByTag("EPUpgradeTAG");
        // An optional update can be dismissed.
        assertTrue(dialog.isCancelable());
        // The announced version reaches the dialog through its arguments.
        assertEquals("2.5.0", dialog.getArguments().getString("AppUpdateLatestVersion"));
    }

    @Test
    public void anOptionalUpgradeIsStillOfferedAfterAPauseAndResume() throws Exception {
        StartRoutes.release("2.5.0", "OPTIONAL", "<p>New quizzes</p>");
        handshake();
        waitFor(() -> PrivoVanBaseUrlContainer.getUpgrade() == UpgradeInfo.Upgrade.OPTIONAL);

        // The screen is paused and resumed before the delay elapses; the offer must still appear
        // afterwards.
        UpgradeCheckActivity screen = Robolectric.buildActivity(UpgradeCheckActivity.class).setup()
                .pause().resume().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertNotNull(screen.getFragmentManager().findFragmentByTag("EPUpgradeTAG"));
    }

    @Test
    public void aRejectedOptionalVersionIsNotOfferedAgain() throws Exception {
        StartRoutes.release("2.5.0", "OPTIONAL", "<p>New quizzes</p>");
        // 2.5.0 is recorded as rejected, and the container starts at OPTIONAL so the wait below
        // sees the handshake change it.
        PreferenceStore.putPreference(EPAppStatePreference.USER_UPGRADE_REJECTED_VERSION, "2.5.0");
        PrivoVanBaseUrlContainer.setUpgrade(UpgradeInfo.Upgrade.OPTIONAL);
        handshake();
        // With the announced version rejected, the handshake leaves the kind at LATEST.
        waitFor(() -> PrivoVanBaseUrlContainer.getUpgrade() == UpgradeInfo.Upgrade.LATEST);

        UpgradeCheckActivity screen = Robolectric.buildActivity(UpgradeCheckActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // No dialog after the full ten seconds.
        assertNull(screen.getFragmentManager().findFragmentByTag("EPUpgradeTAG"));
    }

    private void handshake() throws Exception {
        // Counting handshakes before scheduling lets the wait match only the new one.
        int handshakes = StartRoutes.handshakes().size();
        ClientHandshakeScheduler.scheduleHandshake(RuntimeEnvironment.getApplication());
        waitFor(() -> StartRoutes.handshakes().size() > handshakes);
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15 s deadline bounds the loop; the final assert turns a timeout into a failure.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // Each pass runs 50 ms of main-looper time, then sleeps 20 ms of real time so the
            // server threads can answer.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
