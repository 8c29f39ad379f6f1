package com.ralnofen.analytics.entity;

/**
 * App-level events: app start and exit, sessions, device ids and notifications. None is a page
 * view, so isEnabled() is false for all.
 */
public enum NhAnalyticsAppEvent implements NhAnalyticsEvent {
    APP_START,
    SESSION_START,
    SESSION_END,
    APP_EXIT,
    DEVICE_GOOGLE_IDS,
    NOTIFICATION_ACTION,
    NOTIFICATION_DELIVERED;

    @Override
    public boolean isEnabled() {
        return false;
    }
}
