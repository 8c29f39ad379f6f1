/*
 * Defines the two rate-the-app analytics events. isEnabled returns each constant's constructor
 * flag, and both constants pass false.
 */
package com.privovan.common.analytics.rate;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

public enum RateUsAnalyticsEvent implements NhAnalyticsEvent {

    RATE_THE_APP_VIEWED(false),
    RATE_THE_APP_CLICKED(false);

    private boolean isPageViewEvent;

    RateUsAnalyticsEvent(boolean isPageViewEvent) {
        this.isPageViewEvent = isPageViewEvent;
    }

    @Override
    public boolean isEnabled() {
        return isPageViewEvent;
    }
}
