package com.ralnofen.common.helper.analytics;

/**
 * Referrers shared by all sections of the app.
 */
public enum CommonReferrer implements NhAnalyticsReferrer {
    BRANCH_IO("BRANCH_IO");

    private String referrerName;

    CommonReferrer(String referrerName) {
        this.referrerName = referrerName;
    }

    @Override
    public String getReferrer() {
        return referrerName;
    }
}
