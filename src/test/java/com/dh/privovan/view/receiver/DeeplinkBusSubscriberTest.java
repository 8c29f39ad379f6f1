/*
 * Feeds two URL-encoded push payloads to GcmIntentService.onMessageReceived: a v2 payload with a
 * newsId and a v3 payload with a deeplinkUrl. It then sends the content intent of every posted
 * notification and collects the actions of the activities they start. Because the actions go into
 * a set, the order in which the notification manager lists the notifications does not matter. The
 * test passes when the set holds the news and discussion actions.
 */
package com.dh.privovan.view.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.privovan.common.helper.LaunchHelper;
import com.ralnofen.notification.view.service.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * A news push and a deep-link push, handed to the GCM service as the GCM host would, each show a
 * notification whose tap opens its screen's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkBusSubscriberTest {

    @Test
    public void aNewsPushAndADeepLinkPushOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchHelper.markFirstLaunchDone();
        // Each version string is paired with its own key, message_v2 with v2 and message_v3 with
        // v3, and push() stores both in the bundle.
        push("v2", "message_v2", "{\"baseInfo\":{\"id\":\"n-1\",\"message\":\"Results are out\"},\"newsId\":\"31\"}");
        push("v3", "message_v3", "{\"baseInfo\":{\"id\":\"n-2\",\"message\":\"Your posts\"},"
                + "\"deeplinkUrl\":\"https://m.app.example/exampreparations/discussion/myposts\"}");

        Set<String> opened = new HashSet<>();
        for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // send() fires the PendingIntent; the start it records is read at once, so each action
            // is taken while its notification is the one just sent.
            shown.contentIntent.send();
            opened.add(shadowOf(app).getNextStartedActivity().getAction());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("EPNewsOpen", "EPDiscussOpen")), opened);
    }

    private static void push(String version, String key, String json) throws Exception {
        Bundle data = new Bundle();
        data.putString("version", version);
        data.putString("type", "101");
        // The JSON goes into the bundle URL-encoded as UTF-8, and type is 101 for both pushes.
        data.putString(key, URLEncoder.encode(json, "UTF-8"));
        // setupService creates the service through onCreate, and onMessageReceived is then called
        // directly with a sender string.
        Robolectric.setupService(GcmIntentService.class).onMessageReceived("sender", data);
        // Drains the looper so work the service posted is done before the next push or the
        // notification check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
