/*
 * Drives the push service with a v2 message bundle whose payload is URL-encoded JSON, then checks
 * what reaches subscribers on the local bus. Each test registers a subscriber before calling
 * onMessageReceived, idles the main looper so work posted there has run, and unregisters before
 * asserting. The first test then stores and shows the posted model, reads it back from the store
 * and the shadowed NotificationManager, and fires the notification's delete intent to check the
 * removed flag. The second checks that a message without baseInfo still gets one, with the small
 * layout.
 */
package com.ralnofen.notification.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.NotificationLayoutType;
import com.ralnofen.notification.model.entity.TVNavModel;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.notification.view.notifier.NotificationDisplayer;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A test prep push handed to the service as the GCM host would is parsed, stored and shown;
 * dismissing the shown notification marks it removed from the tray. The app's join from the
 * posted model to store and tray (inbox part) is done here with the same two calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GcmIntentServiceTest {

    /**
     * Collects each TestPrepNavModel posted on the bus in arrival order, so a duplicate post shows
     * up as a size above one.
     */
    public static class Receiver {
        final List<TestPrepNavModel> models = new ArrayList<>();

        @Subscribe
        public void onModel(TestPrepNavModel model) {
            models.add(model);
        }
    }

    @Test
    public void testPrepPushIsStoredShownAndDismissed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service and the store reach the application through CommonUtils, so the holder is
        // set before the service is created.
        CommonUtils.setApplication(app);
        Receiver receiver = new Receiver();
        // Otto delivers only to subscribers registered at post time, so registering after
        // onMessageReceived would miss the model.
        BusProvider.getLocalBus().register(receiver);

        // unitId 4711 is expected to become the unique id, which is also the id the notification
        // is shown under; the string id n-7 is not used for either.
        String json = "{\"baseInfo\":{\"id\":\"n-7\",\"message\":\"New algebra quiz\"},"
                + "\"sType\":\"116\",\"unitId\":\"4711\",\"courseId\":\"c1\"}";
        Bundle data = new Bundle();
        data.putString("version", "v2");
        // Version v2 with type 100 sends the service down the path that reads message_v2, where
        // the JSON travels URL-encoded.
        data.putString("type", "100");
        data.putString("message_v2", URLEncoder.encode(json, "UTF-8"));
        // setupService creates the service and runs its lifecycle start, then the test calls
        // onMessageReceived directly with a sender and the bundle.
        Robolectric.setupService(GcmIntentService.class).onMessageReceived("sender", data);
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering before the asserts keeps the receiver off the shared bus even when an
        // assertion below fails.
        BusProvider.getLocalBus().unregister(receiver);

        assertEquals(1, receiver.models.size());
        TestPrepNavModel model = receiver.models.get(0);
        assertEquals(4711, model.getBaseInfo().getUniqueId());
        assertEquals("116", model.getSType());

        // Storing and showing are done here by hand, in the same order the app does them: store
        // first, then display under the base info.
        NotificationStore.getInstance().insert(model);
        new NotificationDisplayer(app, model.getBaseInfo(), new Intent("EPCourseOpen")).show();

        List<BaseModel> active = NotificationStore.getInstance().getActiveNotifications(10);
        assertEquals(1, active.size());
        // The store hands entries back as BaseModel; casting to the test prep type shows that
        // courseId survived the round trip.
        assertEquals("c1", ((TestPrepNavModel) active.get(0)).getCourseId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow looks the notification up by 4711, the unique id taken from unitId.
        Notification shown = shadowOf(nm).getNotification(4711);
        assertEquals("New algebra quiz", shown.extras.getString(Notification.EXTRA_TITLE));

        // Sending the delete intent acts as the user swiping the notification away; the looper
        // idle lets its handling run.
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, NotificationStore.getInstance().getActiveNotifications(10).size());
        // After dismissal the entry drops out of the active list but stays readable by id, now
        // flagged as removed from the tray.
        assertTrue(NotificationStore.getInstance().getById(4711).getBaseInfo().isRemovedFromTray());
    }

    @Test
    public void aTvPushWithoutBaseInfoIsPostedAsASmallNotification() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        final List<TVNavModel> models = new ArrayList<>();
        // Otto finds the @Subscribe method on the anonymous class, so no named receiver type is
        // needed.
        Object receiver = new Object() {
            @Subscribe
            public void onModel(TVNavModel model) {
                models.add(model);
            }
        };
        BusProvider.getLocalBus().register(receiver);
        Bundle data = new Bundle();
        data.putString("version", "v2");
        data.putString("type", "500");
        // The payload carries only navigationType and itemId, with no baseInfo block.
        data.putString("message_v2", URLEncoder.encode("{\"navigationType\":\"7\",\"itemId\":\"42\"}", "UTF-8"));
        Robolectric.setupService(GcmIntentService.class).onMessageReceived("sender", data);
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.getLocalBus().unregister(receiver);

        assertEquals(1, models.size());
        assertEquals("42", models.get(0).getItemId());
        // The missing baseInfo is filled in by the service, with the small layout type.
        assertEquals(NotificationLayoutType.NOTIFICATION_TYPE_SMALL, models.get(0).getBaseInfo().getLayoutType());
    }
}
