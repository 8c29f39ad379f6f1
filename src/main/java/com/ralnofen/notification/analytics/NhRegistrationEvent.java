package com.ralnofen.notification.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

/**
 * Push registration events. None is a page view.
 */
public enum NhRegistrationEvent implements NhAnalyticsEvent {
    REGISTRATION_ATTEMPT;

    @Override
    public boolean isEnabled() {
        return false;
    }
}
