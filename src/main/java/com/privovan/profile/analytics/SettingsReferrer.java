/*
 * Referrer names for the settings screens; each constant's getReferrer string equals its own
 * constant name.
 */
package com.privovan.profile.analytics;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

public enum SettingsReferrer implements NhAnalyticsReferrer {

    SETTINGS("SETTINGS"),
    USER_PROFILE("USER_PROFILE");

    private String referrerName;

    SettingsReferrer(String referrerName) {
        this.referrerName = referrerName;
    }

    @Override
    public String getReferrer() {
        return referrerName;
    }
}
