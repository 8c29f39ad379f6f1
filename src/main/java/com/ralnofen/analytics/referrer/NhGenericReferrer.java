/*
 * Enumerates five generic referrer sources for analytics; each constant passes its own name as the
 * string that getReferrer returns, so the two always match.
 */
package com.ralnofen.analytics.referrer;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

public enum NhGenericReferrer implements NhAnalyticsReferrer {
    NOTIFICATION("NOTIFICATION"),

    ORGANIC("ORGANIC"),

    DEEP_LINK("DEEP_LINK"),

    APP_INDEXING("APP_INDEXING"),

    SPLASH("SPLASH");

    private String referrerName;

    NhGenericReferrer(String referrerName) {
        this.referrerName = referrerName;
    }

    @Override
    public String getReferrer() {
        return referrerName;
    }
}
