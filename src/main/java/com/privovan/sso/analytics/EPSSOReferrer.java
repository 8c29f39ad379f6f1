/*
 * Referrer values for sign-on screens, passed to EPSSOAnalyticsUtility.setReferrer. Each
 * getReferrer() string is spelled the same as its constant, but it is stored separately, so
 * renaming a constant leaves the reported value unchanged.
 */
package com.privovan.sso.analytics;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

public enum EPSSOReferrer implements NhAnalyticsReferrer {

    SIGN_IN_PAGE("SIGN_IN_PAGE"),
    SIGN_UP_PAGE("SIGN_UP_PAGE"),
    FORGOT_PASSWORD_SCREEN("FORGOT_PASSWORD_SCREEN"),
    FORGOT_SUCCESS_SCREEN("FORGOT_SUCCESS_SCREEN"),
    EMAIL_VALIDATE_SCREEN("EMAIL_VALIDATE_SCREEN");

    private String referrerName;

    EPSSOReferrer(String referrerName) {
        this.referrerName = referrerName;
    }

    @Override
    public String getReferrer() {
        return referrerName;
    }
}
