package com.privovan.sso.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

/**
 * Sign-on analytics events logged by EPSSOAnalyticsUtility. Each constant's constructor flag is
 * what isEnabled() returns, and all nine constants are built with false.
 */
public enum EPSSOEvent implements NhAnalyticsEvent {
    EXPLICIT_SIGN_IN(false),
    EXPLICIT_SIGN_OUT(false),
    SIGN_IN_CLICK(false),
    SIGN_UP_CLICK(false),
    FORGOT_PASSWORD_CLICK(false),
    SIGN_IN_SUCCESSFUL(false),
    SIGN_IN_FAILED(false),
    SIGN_UP_SUCCESSFUL(false),
    SIGN_UP_FAILED(false);

    private boolean isPageViewEvent;

    EPSSOEvent(boolean isPageViewEvent) {
        this.isPageViewEvent = isPageViewEvent;
    }

    @Override
    public boolean isEnabled() {
        return isPageViewEvent;
    }


}
