package com.ralnofen.notification.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.notification.model.internal.registration.NotificationRegistrar;
import com.ralnofen.sdk.network.NetworkSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import stub.NotificationRoutes;
import stub.StubServer;

/**
 * A push token registered through the retrier and NotificationRegistrar reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GcmRegistrationRetrierTest {

    @Test
    public void tokenRegistrationReachesServer() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        NetworkSdk.init(app, CookieParser.getInstance());
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events",
                "http://api-testprep.example/v3/notification/enable",
                "http://api-testprep.example/v3/notification/register"));
        String token = InstanceID.getInstance(app).getToken("sender-1", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        int before = NotificationRoutes.registrations().size();

        GcmRegistrationRetrier.getInstance(NotificationRegistrar.getInstance()).register("device-1", token, true);
        long deadline = System.currentTimeMillis() + 15000;
        while (NotificationRoutes.registrations().size() == before && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        Map<String, String> posted = NotificationRoutes.registrations().get(before);
        assertEquals("device-1", posted.get("clientId"));
        assertEquals(token, posted.get("deviceId"));
        assertEquals("android", posted.get("clientType"));
        assertEquals("true", posted.get("enabled"));
    }
}
