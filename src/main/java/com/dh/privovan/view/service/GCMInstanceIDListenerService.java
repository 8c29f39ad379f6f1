package com.dh.privovan.view.service;

import com.privovan.inbox.helper.InboxNotificationManager;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.ralnofen.notification.model.internal.registration.NotificationRegistrar;
import com.ralnofen.notification.registration.GcmRegistrationRetrier;

/**
 * Implementation of the instance ID listener service. This service will receive
 * callbacks when the GCM token is refreshed.
 */
public class GCMInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        // Every token refresh repeats push registration through the inbox manager, so the new
        // token gets registered.
        InboxNotificationManager.getInstance(
                GcmRegistrationRetrier.getInstance(NotificationRegistrar.getInstance())
        ).registerForPush();
    }
}
