/*
 * Referrer for the app base module. getReferrer returns the fixed string given to each constant,
 * and the only constant here is the splash screen.
 */
package com.privovan.common.analytics;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

/**
 * AppReferrer for the app base module
 */

public enum AppEventReferrer implements NhAnalyticsReferrer {
    SPLASH_SCREEN("splash_screen");

    private String name;

    AppEventReferrer(String name) {
        this.name = name;
    }

    @Override
    public String getReferrer() {
        return name;
    }
}
