package com.ralnofen.notification.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

/**
 * Notification events. None is a page view.
 */
public enum NhNotificationEvent implements NhAnalyticsEvent {
    NOTIFICATION_GROUPED;

    @Override
    public boolean isEnabled() {
        return false;
    }
}
