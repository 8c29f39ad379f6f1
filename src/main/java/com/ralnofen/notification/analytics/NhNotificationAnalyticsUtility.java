/*
 * Sends one NOTIFICATION_GROUPED analytics event under the notification section. Its only
 * parameter is the count of grouped notifications. The count is not checked, so zero or negative
 * values are logged as given.
 */
package com.ralnofen.notification.analytics;

import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification related analytics utility
 */
public class NhNotificationAnalyticsUtility {

    public static void reportGroupedNotifications(int numGrouped) {
        // create params
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(NhNotificationParam.NUM_GROUPED, numGrouped);

        // publish event
        AnalyticsClient.logEvent(NhNotificationEvent.NOTIFICATION_GROUPED, NhAnalyticsEventSection.NOTIFICATION,
                params);
    }
}
