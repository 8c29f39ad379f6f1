/*
 * Gives the two inbox tabs their referrer strings, which getReferrer returns and which can be
 * passed to InboxAnalyticsHelper.setReferrer.
 */
package com.privovan.inbox.analytics;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

public enum InboxReferrer implements NhAnalyticsReferrer {

    NOTIFICATION_TAB("notification_tab"),
    SAVED_ARTICLES_TAB("savedarticle_tab");

    private final String referrerName;

    InboxReferrer(String referralId) {
        referrerName = referralId;
    }

    @Override
    public String getReferrer() {
        return referrerName;
    }
}
