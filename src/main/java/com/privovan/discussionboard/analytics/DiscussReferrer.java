/*
 * Supplies two referrer values for the discussion screens; getReferrer returns a stored name
 * identical to each constant's identifier.
 */
package com.privovan.discussionboard.analytics;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

public enum DiscussReferrer implements NhAnalyticsReferrer {

    DISCUSS_HOME("DISCUSS_HOME"),
    DISCUSS_DETAIL("DISCUSS_DETAIL");

    private String name;

    private DiscussReferrer(String name) {
        this.name = name;
    }

    @Override
    public String getReferrer() {
        return name;
    }

}
