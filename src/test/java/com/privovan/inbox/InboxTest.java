/*
 * Runs the inbox flows under Robolectric, with StubServer and its NotificationRoutes answering
 * network calls. setUp sets global config, marks the device past its first launch and upgrade, and
 * empties NotificationStore. It also nulls InboxNotificationManager's static instance by
 * reflection, so the next manager() call builds one bound to this test's Application. push wraps a
 * JSON model in a GCM bundle and hands it to GcmIntentService while a PushJoin listens on the
 * local bus. Tests then check the tray through the shadow NotificationManager, the store directly,
 * and the inbox tabs found by their pager fragment tags.
 */
package com.privovan.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.inbox.helper.InboxNotificationManager;
import com.privovan.inbox.view.activity.InboxActivity;
import com.privovan.news.model.entities.AssetType;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.NewsContent;
import com.privovan.news.presenter.OfflineArticleManager;
import com.privovan.news.view.activity.NewsDetailsActivity;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.notification.model.internal.registration.NotificationRegistrar;
import com.ralnofen.notification.registration.GcmRegistrationRetrier;
import com.ralnofen.notification.view.service.GcmIntentService;
import com.ralnofen.sdk.network.NetworkSdk;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.NotificationRoutes;
import stub.StubServer;

/**
 * The inbox jobs: a test prep push reaches the tray and the inbox, and its tap opens its screen;
 * dismissing marks it; the inbox deletes selected notifications; the saved-articles tab opens a
 * story saved offline; push registration reaches the server. The manifest's Application is not
 * in the build yet, so the test sets up what its start does and joins posted push models to the
 * inbox as the app's push subscriber does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InboxTest {
    /**
     * Set at the start of each setUp; tray, the started-activity checks and the token lookup read
     * it.
     */
    private Application app;

    /** The app's push subscriber hands each test prep model to the inbox manager. */
    public static class PushJoin {
        @Subscribe
        public void onReceive(TestPrepNavModel model) {
            manager().addNotification(model);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // A fixed ANDROID_ID lets pushRegistrationReachesTheServer expect this exact value as
        // clientId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        // This is the ralnofen AppConfig; the privovan AppConfigBuilder below is a separate
        // config, and both are set.
        com.ralnofen.common.helper.config.AppConfig.init(new com.ralnofen.common.helper.config.AppConfigBuilder()
                .setAppId("GooglePlaystore").setBaseUrl("http://beacon.rtp.example/topics/analytics-events")
                .setAdvertisingId(app.getPackageName()));
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setReviewUrl("http://api-testprep.example/v3/").setImageUrl("http://img-testprep.example/images/")
                .setBuildType("prod").setNotificationTriggerUrl("http://api-testprep.example/v3/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        // The notification URLs are filled in here, because registerForPush's post is expected to
        // reach NotificationRoutes.
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events",
                "http://api-testprep.example/v3/notification/enable",
                "http://api-testprep.example/v3/notification/register"));
        AnalyticsClient.init(app, null);
        StubServer.start();
        // A device past its first launch and its one-time 2.0 upgrade (which empties the store).
        LaunchHelper.markFirstLaunchDone();
        PreferenceStore.putPreference(EPAppStatePreference.EP_2_0_UPGRADE, true);
        // Each test starts with no stored notifications, so counts such as getAll().size() equal
        // what that test pushed.
        NotificationStore.getInstance().deleteAll();
        // The manager keeps the Application it was first built with; each test has its own.
        java.lang.reflect.Field instance = InboxNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null static instance makes getInstance build a new manager on its next call.
        instance.set(null, null);
    }

    @Test
    public void aTestPrepPushIsShownOpensItsScreenAndIsListed() throws Exception {
        // sType 105 with unitId 501; tapping the result starts an activity with action
        // EPProfileOpen.
        push("{\"baseInfo\":{\"id\":\"n-1\",\"message\":\"Your profile has new badges\"},\"sType\":\"105\",\"unitId\":\"501\"}");

        Notification shown = tray().getNotification(90001);
        assertEquals("Your profile has new badges", shown.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent acts as the user's tap on the tray entry.
        shown.contentIntent.send();
        assertEquals("EPProfileOpen", shadowOf(app).getNextStartedActivity().getAction());

        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, new Intent("EPInbox")).setup().get();
        RecyclerView list = notificationList(inbox);
        waitFor(() -> list.getChildCount() == 1);
        // Rows show the message in the app's 16-bit font encoding.
        assertEquals(FontUtils.convertFont("Your profile has new badges"), title(list, 0));
    }

    @Test
    public void dismissingANotificationMarksItRemovedFromTheTray() throws Exception {
        push("{\"baseInfo\":{\"id\":\"n-2\",\"message\":\"New quiz\"},\"sType\":\"116\",\"unitId\":\"502\"}");

        tray().getNotification(90001).deleteIntent.send();
        // Sending the delete intent acts as a swipe-away; idling lets its handler update the store
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The store is keyed by unitId (502), not by the baseInfo id n-2.
        assertTrue(NotificationStore.getInstance().getById(502).getBaseInfo().isRemovedFromTray());
        assertEquals(0, NotificationStore.getInstance().getActiveNotifications(10).size());
    }

    @Test
    public void aClosedInboxTakesNoMoreUpdates() throws Exception {
        ActivityController<InboxActivity> inbox = Robolectric.buildActivity(InboxActivity.class, new Intent("EPInbox")).setup();
        RecyclerView list = notificationList(inbox.get());
        // The inbox is fully destroyed before the push. Its adapter staying at zero items shows
        // the closed screen takes no later updates.
        inbox.pause().stop().destroy();

        push("{\"baseInfo\":{\"id\":\"n-4\",\"message\":\"Late notice\"},\"sType\":\"105\",\"unitId\":\"604\"}");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theInboxDeletesTwoSelectedNotificationsAndKeepsTheRest() throws Exception {
        for (int i = 1; i <= 3; i++) {
            push("{\"baseInfo\":{\"id\":\"n-" + i + "\",\"message\":\"Notice " + i + "\"},\"sType\":\"105\",\"unitId\":\"60" + i + "\"}");
            // The short sleep gives the three pushes different receipt times.
            Thread.sleep(5);
        }
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, new Intent("EPInbox")).setup().get();
        RecyclerView list = notificationList(inbox);
        waitFor(() -> list.getChildCount() == 3);
        // The third row is the one that neither the long press nor the click selects, so it should
        // survive.
        String kept = title(list, 2);

        // A long press starts selection on the first row, and the plain click below adds the
        // second row to it.
        list.getChildAt(0).findViewById(R.id.notification_parent_container).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.notification_parent_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found through the decor view because the delete action is outside the list fragment's
        // views.
        inbox.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, NotificationStore.getInstance().getAll().size());
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(kept, title(list, 0));
    }

    @Test
    public void aDeleteQuestionThatLostItsScreenIsClosedWhenTheInboxIsRecreated() throws Exception {
        push("{\"baseInfo\":{\"id\":\"n-1\",\"message\":\"Notice 1\"},\"sType\":\"105\",\"unitId\":\"601\"}");
        ActivityController<InboxActivity> controller = Robolectric.buildActivity(InboxActivity.class, new Intent("EPInbox")).setup();
        RecyclerView list = notificationList(controller.get());
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.notification_parent_container).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Rebuilds the activity while the delete question from the previous screen is still open.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The old question must not come back with the new activity, and the one notice is not
        // deleted.
        assertNull(controller.get().getFragmentManager().findFragmentByTag("ConfirmDialogFragment"));
        assertEquals(1, NotificationStore.getInstance().getAll().size());
    }

    @Test
    public void theSavedArticlesTabListsAStorySavedOfflineAndOpensIt() throws Exception {
        BaseContentAsset story = new BaseContentAsset();
        story.setId("2005");
        story.setType(AssetType.STORY);
        story.setTitle("Admit cards are out");
        OfflineArticleManager.getInstance().saveArticle(story, 0, new NewsContent("<p>Download them from the portal.</p>", null));
        // Saving may finish off the main thread, so the test waits until the article is reported
        // saved.
        waitFor(() -> OfflineArticleManager.getInstance().isArticleSaved("2005"));

        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, new Intent("EPInbox")).setup().get();
        // Tab 1 holds saved articles; tab 0 holds the notification list.
        RecyclerView list = (RecyclerView) tab(inbox, 1).getView().findViewById(R.id.savedarticle_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Admit cards are out",
                ((TextView) list.getChildAt(0).findViewById(R.id.savedarticle_item_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.article_parent_layout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2005", opened.getStringExtra("newsStoryId"));
    }

    @Test
    public void pushRegistrationReachesTheServer() throws Exception {
        // This token is what the registration post must carry as deviceId.
        String token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        // NotificationRoutes keeps posts from earlier tests, so the count before the call marks
        // where this test's post will be.
        int before = NotificationRoutes.registrations().size();

        manager().registerForPush();
        waitFor(() -> NotificationRoutes.registrations().size() > before);

        Map<String, String> posted = NotificationRoutes.registrations().get(before);
        assertEquals("a1b2c3d4e5f6", posted.get("clientId"));
        assertEquals(token, posted.get("deviceId"));
        assertEquals("true", posted.get("enabled"));
        // Polled as well, because the reported flag may be set after the post is already seen.
        waitFor(() -> PreferenceStore.getPreference(GenericAppStatePreference.GCM_ID_SENT_EVENT_REPORTED, false));
    }

    private static InboxNotificationManager manager() {
        // Passes a retrier built over the registrar. Because setUp cleared the manager's instance,
        // the first call in a test creates it against that test's Application.
        return InboxNotificationManager.getInstance(GcmRegistrationRetrier.getInstance(NotificationRegistrar.getInstance()));
    }

    /** Hands a test prep push to the GCM service as the GCM host would. */
    private void push(String json) throws Exception {
        // A new PushJoin per message, unregistered afterwards, so joins left from earlier pushes
        // cannot add the same model twice.
        PushJoin join = new PushJoin();
        BusProvider.getLocalBus().register(join);
        Bundle data = new Bundle();
        data.putString("version", "v2");
        data.putString("type", "100");
        // The model travels URL-encoded in message_v2, with version v2 and type 100 beside it in
        // the bundle.
        data.putString("message_v2", URLEncoder.encode(json, "UTF-8"));
        Robolectric.setupService(GcmIntentService.class).onMessageReceived("sender", data);
        // Runs the work the service posted to the main thread while PushJoin is still registered
        // to receive it.
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.getLocalBus().unregister(join);
    }

    private org.robolectric.shadows.ShadowNotificationManager tray() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Fragment tab(InboxActivity inbox, int position) {
        // FragmentPagerAdapter tags each page android:switcher: plus the pager id and the
        // position, so a tab is found without the adapter.
        return inbox.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.inbox_view_pager + ":" + position);
    }

    private RecyclerView notificationList(InboxActivity inbox) {
        return (RecyclerView) tab(inbox, 0).getView().findViewById(R.id.notification_list);
    }

    private String title(RecyclerView list, int row) {
        // Reads a laid-out row only, so row must be below getChildCount.
        return ((TextView) list.getChildAt(row).findViewById(R.id.notification_title_text)).getText().toString();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Same polling as the home tests: advance the main looper 50 ms and sleep 20 ms of real
        // time for up to 15 seconds, then assert once more.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
