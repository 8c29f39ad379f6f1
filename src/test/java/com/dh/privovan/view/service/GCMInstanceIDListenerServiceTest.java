package com.dh.privovan.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.privovan.common.helper.AppRegistrationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.NotificationRoutes;
import stub.StubServer;

/**
 * A refreshed push token is registered with the server for this device, again after the push
 * registration that the first launch's device registration makes.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMInstanceIDListenerServiceTest {

    @Test
    public void aTokenRefreshRegistersWithTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        StubServer.start();
        // The Application's device registration ran before the server was up; it is retried as
        // the intro's Get started does, and then registers for push.
        shadowOf(Looper.getMainLooper()).idle();
        AppRegistrationHandler.getInstance().startRegistration();
        waitFor(() -> NotificationRoutes.registrations().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Robolectric.setupService(GCMInstanceIDListenerService.class).onTokenRefresh();
        waitFor(() -> NotificationRoutes.registrations().size() == 2);

        Map<String, String> posted = NotificationRoutes.registrations().get(1);
        assertEquals("a1b2c3d4e5f6", posted.get("clientId"));
        assertEquals(InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null),
                posted.get("deviceId"));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
