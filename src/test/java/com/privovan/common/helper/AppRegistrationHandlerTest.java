/*
 * Drives device registration and then a client handshake against the local server that StubServer
 * starts and StartRoutes records, checking both what reached the server and what the app stored
 * from its replies. setUp repeats the process start-up: the application holder, the device's
 * ANDROID_ID, both app configs, the network SDK with the cookie parser, base urls, common urls,
 * analytics and SSO. Both calls finish on other threads, so waitFor alternately advances the main
 * looper and sleeps until each condition holds or 15 seconds pass.
 */
package com.privovan.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.StartRoutes;
import stub.StubServer;

/**
 * The first launch registers the device and later launches shake hands, both with the stand-in
 * server, whose answers the app stores. The app's start runs once per process (README, Start), so
 * the test sets up what its start does: the application holder, both app configs, the network
 * SDK, analytics, the SSO base url and the base urls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppRegistrationHandlerTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // The secure ANDROID_ID is what the server records as the device's udid, so the test can
        // find its own registration among others.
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
    public void registrationThenHandshakeReachTheServerAndTheirAnswersAreStored() throws Exception {
        AppRegistrationHandler.getInstance().startRegistration();
        // devices() maps client ids to udids; the value appearing means the registration request
        // arrived.
        waitFor(() -> StartRoutes.devices().containsValue("a1b2c3d4e5f6"));
        // Registrations from earlier tests in the same process can be recorded too, so the one
        // whose clientInfo udid matches this device is picked.
        Map<?, ?> registration = StartRoutes.registrations().stream()
                .filter(r -> "a1b2c3d4e5f6".equals(((Map<?, ?>) r.get("clientInfo")).get("udid")))
                .findFirst().get();
        assertEquals("INSTALL", registration.get("installType"));

        // Counting handshakes first lets the wait detect the new one even when earlier ones are
        // already recorded.
        int handshakes = StartRoutes.handshakes().size();
        ClientHandshakeScheduler.scheduleHandshake(RuntimeEnvironment.getApplication());
        waitFor(() -> StartRoutes.handshakes().size() > handshakes);
        // The reply is stored after the request is recorded, so the client id is awaited
        // separately.
        waitFor(() -> !AppPreferenceHelper.getClientId().isEmpty());
        // The stored client id maps back to this device's id on the server side.
        assertEquals("a1b2c3d4e5f6", StartRoutes.devices().get(AppPreferenceHelper.getClientId()));
        // After the reply is stored, the base url preference holds the application url set in
        // setUp.
        assertTrue(PreferenceStore.getPreference(EPAppStatePreference.APP_BASE_URL, "")
                .contains("http://api-testprep.example/v3/"));
        // The edition-confirmation flag reads false after the handshake, even though the read
        // falls back to true when the flag is unset.
        assertFalse(PreferenceStore.getPreference(EPAppStatePreference.TO_SEND_EDITION_CONFIRMATION, true));
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15 s deadline bounds the loop; the final assert turns a timeout into a failure
        // instead of letting the test go on with a false condition.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // Each pass runs 50 ms of main-looper time, so delayed callbacks fire, then sleeps 20
            // ms of real time so the server threads can answer.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
