package com.ralnofen.notification.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

/**
 * Parameters of notification events. Each name is the key that is sent.
 */
public enum NhNotificationParam implements NhAnalyticsEventParam {
    NOTIFICATION_ACTION("notification_action"),
    NOTIFICATION_TYPE("notification_type"),
    NUM_GROUPED("num_grouped");

    private final String name;

    NhNotificationParam(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlurry() {
        return true;
    }
}
