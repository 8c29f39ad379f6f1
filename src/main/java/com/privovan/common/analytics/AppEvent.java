/*
 * App-level analytics events. isEnabled returns the constructor flag, so APP_LAUNCH is disabled
 * while both splash-screen views are enabled.
 */
package com.privovan.common.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

/**
 * Represents Analytics Section Events for Base Application
 *
 */

public enum AppEvent implements NhAnalyticsEvent {
    APP_LAUNCH(false),
    SPLASH_SCREEN_FIRST_VIEW(true),
    SPLASH_SCREEN_VIEW(true);

    private boolean isPageView;

    AppEvent(boolean isPageView) {
        this.isPageView = isPageView;
    }

    @Override
    public boolean isEnabled() {
        return isPageView;
    }

}
