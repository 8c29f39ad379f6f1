/*
 * Runs the profile screens from their intents against local accounts, notification and profile
 * routes. Signing in and out changes the profile's name and link text, and starts or ends a
 * session on the server. The settings toggle posts the notification flag and stores it in
 * preferences, or puts both back when the server refuses. The test also checks that a settings
 * screen destroyed before the reply shows no toast. Feedback posts the form's fields with the
 * client id; two sends can both reach the server, and an empty form is refused. The about screen
 * shows the version and client id and opens links in NHBrowser. setUp stores the base-URL JSON
 * before initBaseUrl reads it. tearDown clears the refusal flag, which the server state shares
 * across tests.
 */
package com.privovan.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovan.anim.CoachMarkManager;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.view.customviews.NHBrowser;
import com.privovan.profile.view.activity.AboutUsActivity;
import com.privovan.profile.view.activity.FeedbackActivity;
import com.privovan.profile.view.activity.ProfileActivity;
import com.privovan.profile.view.activity.SettingActivity;
import com.privovan.sso.view.activity.EPViewSignOnActivity;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.AesEncryptor;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateResponse;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.SSO;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.AccountsRoutes;
import stub.NotificationRoutes;
import stub.ProfileRoutes;
import stub.StubServer;

/**
 * The profile jobs, each from its screen's intent, through the stand-in servers. The app's
 * start runs once per process (README, Start), so the test sets up what its start does: the application
 * holder, both app configs and base urls, the network SDK, analytics, the SSO base url and the
 * client id that registration would have stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileTest {

    /**
     * Kept so the about test can read the package's version name.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        com.ralnofen.common.helper.config.AppConfig.init(new com.ralnofen.common.helper.config.AppConfigBuilder()
                .setAppId("GooglePlaystore").setBaseUrl("http://beacon.rtp.example/topics/analytics-events")
                .setAdvertisingId(app.getPackageName()));
        // The profile and feedback URLs are used by the profile web view and the feedback post.
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setReviewUrl("http://api-testprep.example/v3/").setImageUrl("http://img-testprep.example/images/")
                .setProfileUrl("http://m.example/exampreparations/profile").setFeedbackUrl("http://api-news.example/api/v3/")
                .setBuildType("prod").setNotificationTriggerUrl("http://api-testprep.example/v3/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        // The base urls as the handshake stores them (the app configs above keep their first values
        // for the whole run).
        PreferenceStore.putPreference(EPAppStatePreference.APP_BASE_URL, "{\"applicationUrl\":\"http://api-testprep.example/v3/\","
                + "\"analyticsUrl\":\"http://beacon.rtp.example/topics/analytics-events\","
                + "\"profileUrl\":\"http://m.example/exampreparations/profile\",\"feedbackUrl\":\"http://api-news.example/api/v3/\"}");
        PrivoVanBaseUrlContainer.initBaseUrl();
        AnalyticsClient.init(app, null);
        // The sign-on screen's requests go to the accounts routes at this base URL.
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        // The notification, feedback and about tests all expect this client id.
        AppPreferenceHelper.setClientId("client-profile-1");
        LaunchHelper.markFirstLaunchDone();
        // Started last, after every URL above is in place.
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Only the refusal test sets this flag, but the server state outlives each test, so it is
        // removed after every one.
        StubServer.state().remove("notification.enable.refused");
        // The profile screen shows its coach marks; the manager is one for the whole run.
        CoachMarkManager.getInstance().dismissCoachMark();
    }

    @Test
    public void profileShowsSignedInUserAndSignOutEndsSession() throws Exception {
        // The account has to exist on the server before the sign-on screen posts its credentials.
        addUser("lata@mail.example", "Lata", "pw-lata");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent("EPProfileOpen")).setup().get();
        // The profile web view loads the profile URL stored in setUp.
        assertEquals("http://m.example/exampreparations/profile",
                Shadows.shadowOf((android.webkit.WebView) profile.findViewById(R.id.profile_web_view)).getLastLoadedUrl());
        // Before sign-in, the link text offers sign-in.
        assertEquals(profile.getString(R.string.profile_sign_in), text(profile, R.id.profile_desc));

        profile.findViewById(R.id.profile_desc).performClick();
        // Tapping the link only records the sign-on intent, so that screen is built from it.
        Intent signOn = Shadows.shadowOf(profile).getNextStartedActivity();
        EPViewSignOnActivity screen = Robolectric.buildActivity(EPViewSignOnActivity.class, signOn).setup().get();
        idle();
        ((EditText) screen.findViewById(R.id.ep_sign_in_email)).setText("lata@mail.example");
        ((EditText) screen.findViewById(R.id.ep_sign_in_password)).setText("pw-lata");
        screen.findViewById(R.id.ep_sign_on_click).performClick();
        // The name is shown after FontUtils conversion, so the expected text goes through the same
        // conversion.
        waitFor(() -> FontUtils.convertFont("Lata").equals(text(profile, R.id.profile_name)));
        assertEquals(profile.getString(R.string.profile_sign_out), text(profile, R.id.profile_desc));
        String session = SSOModels.getSessionToken();
        // The client's session token must match a session the server opened.
        assertTrue(AccountsRoutes.sessions().containsKey(session));

        profile.findViewById(R.id.profile_desc).performClick();
        // Tapping the same link while signed in signs out.
        waitFor(() -> profile.getString(R.string.profile_sign_in).equals(text(profile, R.id.profile_desc)));
        assertFalse(SSO.getInstance().isLoggedIn(false));
        // Sign-out also ends the session on the server, not just on the device.
        assertFalse(AccountsRoutes.sessions().containsKey(session));
        assertEquals(profile.getString(R.string.app_guest_userName), text(profile, R.id.profile_name));
    }

    @Test
    public void settingsTurnsNotificationsOff() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent("EPSettingOpen")).setup().get();
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.toggle_notification);
        // Notifications start enabled.
        assertTrue(toggle.isChecked());

        toggle.performClick();
        // The server stores the flag per client id as the string "false".
        waitFor(() -> "false".equals(NotificationRoutes.enabled().get("client-profile-1")));
        waitFor(() -> settings.getString(R.string.app_ham_notification_off).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(toggle.isChecked());
        // The default here is true, so a false result shows the value was really stored.
        assertFalse(PreferenceStore.getPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, true));
    }

    /** Takes the notification reply on the main bus, beside the settings screen. */
    public static class ReplyWatch {
        /**
         * Filled when the bus delivers a reply.
         */
        final List<StatusUpdateResponse> replies = new ArrayList<>();

        @Subscribe
        public void onReply(StatusUpdateResponse reply) {
            replies.add(reply);
        }
    }

    @Test
    public void settingsClosedBeforeTheReplyNoLongerTakesIt() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent("EPSettingOpen")).setup();
        settings.get().findViewById(R.id.toggle_notification).performClick();
        // The screen is destroyed before the looper runs, so the reply arrives after it is gone.
        settings.pause().stop().destroy();

        ReplyWatch watch = new ReplyWatch();
        // Registered only after the screen is gone, so a reply caught here shows that one was
        // still posted.
        BusProvider.getMainBus().register(watch);
        waitFor(() -> !watch.replies.isEmpty());
        BusProvider.getMainBus().unregister(watch);
        // No toast shows that the destroyed screen did not react to the reply.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedNotificationUpdatePutsToggleAndPreferenceBack() throws Exception {
        // Makes the notification route refuse the update; tearDown removes the flag.
        StubServer.state().put("notification.enable.refused", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent("EPSettingOpen")).setup().get();
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.toggle_notification);

        toggle.performClick();
        // The toggle flips off on the tap and back on after the refusal.
        waitFor(toggle::isChecked);
        assertEquals(settings.getString(R.string.app_notification_disabled_error), ShadowToast.getTextOfLatestToast());
        // The default here is false, so true shows the preference was written back.
        assertTrue(PreferenceStore.getPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, false));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent("FeedBackOpen")).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("More mock tests please");
        ((EditText) feedback.findViewById(R.id.user_email)).setText("ravi@mail.example");
        ((EditText) feedback.findViewById(R.id.user_contact_number)).setText("9876543210");
        // New entries are appended, so this one will sit at index before.
        int before = ProfileRoutes.feedback().size();

        feedback.findViewById(R.id.send_feedback).performClick();
        // The screen finishes only after a successful reply.
        waitFor(feedback::isFinishing);
        Map<String, Object> posted = ProfileRoutes.feedback().get(before);
        // The feedback text is sent after FontUtils conversion.
        assertEquals(FontUtils.convertFont("More mock tests please"), posted.get("feedback"));
        assertEquals("ravi@mail.example", posted.get("email"));
        // The 10-digit number is sent with 91 in front.
        assertEquals("919876543210", posted.get("number"));
        // No concern area is picked in the form, and "content" is what gets sent.
        assertEquals("content", posted.get("concernArea"));
        assertEquals("client-profile-1", posted.get("clientId"));
        assertEquals(feedback.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackSentAgainBeforeTheFirstReplyAlsoReachesTheServer() throws Exception {
        // No contact number is entered on either screen; only text and email are filled in.
        int before = ProfileRoutes.feedback().size();
        FeedbackActivity[] screens = new FeedbackActivity[2];
        for (int i = 0; i < 2; i++) {
            screens[i] = Robolectric.buildActivity(FeedbackActivity.class, new Intent("FeedBackOpen")).setup().get();
            ((EditText) screens[i].findViewById(R.id.feedback_content)).setText("More mock tests please");
            ((EditText) screens[i].findViewById(R.id.user_email)).setText("ravi@mail.example");
        }
        // Both are sent before the main looper can hand on the first reply.
        screens[0].findViewById(R.id.send_feedback).performClick();
        screens[1].findViewById(R.id.send_feedback).performClick();
        // Both posts must reach the server, not only the first.
        waitFor(() -> ProfileRoutes.feedback().size() == before + 2);
        // The second screen also finishes once its own reply comes back.
        waitFor(screens[1]::isFinishing);
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent("FeedBackOpen")).setup().get();
        ((EditText) feedback.findViewById(R.id.user_email)).setText("ravi@mail.example");
        int before = ProfileRoutes.feedback().size();

        feedback.findViewById(R.id.send_feedback).performClick();
        EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
        // The error is set on the content field during the click itself, so no looper pumping is
        // needed first.
        assertEquals(feedback.getString(R.string.feedback_content_error_text), String.valueOf(content.getError()));
        // Gives any request that might have been sent time to arrive before the checks.
        Thread.sleep(300);
        idle();
        assertFalse(feedback.isFinishing());
        assertEquals(before, ProfileRoutes.feedback().size());
    }

    @Test
    public void aboutShowsVersionAndOpensLinks() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent("AppAboutUs")).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version name appears with a space on each side.
        assertTrue(text(about, R.id.version_title).contains(" " + version + " "));
        assertEquals("Client ID: client-profile-1", text(about, R.id.client_id));

        // The privacy link opens NHBrowser with the link's URL as the url extra.
        about.findViewById(R.id.privacy_policy_link).performClick();
        Intent browser = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(NHBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals(about.getString(R.string.app_privacy_policy_link), browser.getStringExtra("url"));
        // The about link is checked the same way, by its url extra.
        about.findViewById(R.id.privovan_link).performClick();
        assertEquals(about.getString(R.string.app_about_us_link),
                Shadows.shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    /** A user the accounts server already knows, with the password as the app sends it. */
    private void addUser(String email, String name, String password) {
        Map<String, String> user = new HashMap<>();
        // The user record is keyed by email, and the user id is derived from the email.
        user.put("userId", "u-" + email);
        user.put("name", name);
        user.put("email", email);
        // The sign-on test types the plain password, so it matches only because the same
        // encryption is applied here.
        user.put("password", AesEncryptor.encrypt(password));
        AccountsRoutes.users().put(email, user);
    }

    private static String text(Activity screen, int id) {
        // String.valueOf turns null text into "null" instead of throwing.
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }

    private void idle() {
        // Runs the tasks due now, without moving the looper clock forward.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        // The limit is 15 s of wall time. Each turn moves the looper clock forward by 50 ms and
        // sleeps 20 ms so the servers can answer.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The final check makes a timeout fail with this message.
        assertTrue("condition not met in time", condition.call());
    }
}
