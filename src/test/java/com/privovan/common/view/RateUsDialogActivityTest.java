/*
 * Exercises the rate-us dialog activity and the preference rules that decide whether it may be
 * offered. setUp repeats the same start-up as the other server tests and starts the local server,
 * which counts rate-us pings. One test taps rate now, waits for a ping and checks the store-page
 * intent, the stored click and that the dialog finishes. The others set the enabled flag and the
 * shown count directly and read RateUsConditions.canShowRateDialog after each change.
 */
package com.privovan.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.privovan.common.R;
import com.privovan.common.analytics.rate.RateUsReferrer;
import com.privovan.common.helper.apprate.RateUsConditions;
import com.privovan.common.helper.apprate.RateUsCounter;
import com.privovan.common.helper.apprate.RateUsTriggerAction;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.helper.preference.RateAppPreference;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.StartRoutes;
import stub.StubServer;

/**
 * The rate-us dialog: "rate now" pings the server, opens the store page and is remembered, so
 * the dialog is not offered again. The app's start runs once per process (README, Start), so the
 * test sets up what its start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateUsDialogActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // The same device id as the other server tests, set before any client code reads it.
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

    @Test
    public void rateNowSendsTheRating() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the host; the dialog activity is then built from that
        // intent so it gets its extras.
        RateUsDialogActivity.start(host, RateUsTriggerAction.CLICK, RateUsReferrer.STEP_COMPLETE,
                NhAnalyticsEventSection.PRIVOVAN);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        RateUsDialogActivity dialog = Robolectric.buildActivity(RateUsDialogActivity.class, intent).setup().get();
        // Counting pings before the tap lets the wait detect this tap's ping alone.
        int pings = StartRoutes.rateUsPings();

        dialog.findViewById(R.id.btn_ratenow_text).performClick();

        waitFor(() -> StartRoutes.rateUsPings() > pings);
        // The store page is opened by an ACTION_VIEW intent started from the dialog.
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(dialog).getNextStartedActivity().getAction());
        assertTrue(PreferenceStore.getPreference(RateAppPreference.APPRATE_IS_USER_CLICKED_RATE_NOW, false));
        // The dialog finishes itself after the tap.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theDialogIsOfferedOnlyWhenEnabledAndNotYetAnswered() {
        // The enabled flag is unset and read as false, so the dialog is not offered.
        assertFalse(RateUsConditions.canShowRateDialog());
        PreferenceStore.putPreference(RateAppPreference.IS_APPRATING_DIALOG_ENABLED, true);
        assertTrue(RateUsConditions.canShowRateDialog());
        // Three recorded showings make the answer false although the flag is still on.
        RateUsCounter.onRateShown();
        RateUsCounter.onRateShown();
        RateUsCounter.onRateShown();
        assertFalse(RateUsConditions.canShowRateDialog());
        // With the count set back to 1 but never-show-again set, the dialog is still refused.
        PreferenceStore.putPreference(RateAppPreference.APPRATE_SHOWN_COUNT, 1);
        PreferenceStore.putPreference(RateAppPreference.APPRATE_NEVER_SHOW_AGAIN, true);
        assertFalse(RateUsConditions.canShowRateDialog());
    }

    @Test
    public void closingTheDialogWithTheBoxUncheckedLetsItComeBack() {
        PreferenceStore.putPreference(RateAppPreference.IS_APPRATING_DIALOG_ENABLED, true);
        ActivityController<RateUsDialogActivity> dialog =
                Robolectric.buildActivity(RateUsDialogActivity.class).setup();

        // Tapping the background closes the dialog with the never-show box left unchecked.
        dialog.get().findViewById(R.id.app_rate_background).performClick();
        // pause runs the dialog's onPause, the lifecycle step that follows the close.
        dialog.pause();

        assertTrue(dialog.get().isFinishing());
        // Still allowed: closing without the box checked recorded no refusal.
        assertTrue(RateUsConditions.canShowRateDialog());
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15 s deadline bounds the loop; the final assert turns a timeout into a failure
        // instead of a silent pass.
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
