/*
 * Names the two inbox analytics events, each with its event string and a flag. isEnabled returns
 * that flag, so only the home view event reports as enabled.
 */
package com.privovan.inbox.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

public enum InboxAnalyticsEvent implements NhAnalyticsEvent {

    INBOX_HOME_VIEW("inbox_home_view", true),
    INBOX_HOME_CLICK("inbox_home_click", false);

    private final String inboxEvent;
    private final boolean isPVEvent;


    InboxAnalyticsEvent(String inboxEvent, boolean isPVEvent) {
        this.inboxEvent = inboxEvent;
        this.isPVEvent = isPVEvent;
    }

    @Override
    public boolean isEnabled() {
        //noinspection PointlessBooleanExpression
        return isPVEvent == true;
    }
}
