/*
 * Names the settings events logged through the analytics client. Every constant passes false to
 * the constructor, so isEnabled returns false for each of them.
 */
package com.privovan.profile.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

/**
 * Contains all the event names to be used for analytics
 */
public enum SettingAnalyticsEvent implements NhAnalyticsEvent {

    NOTIFICATION_PERMISSION_TOGGLED(false),

    FEEDBACK_CLICK(false),

    FEEDBACK_SCREEN_VIEW(false),

    FEEDBACK_SUBMIT(false),

    USER_PROFILE_VIEW(false),

    SHARE_CLICK(false),

    FAQ_CLICK(false),

    RATE_APP(false),

    ABOUT_US(false);


    private boolean isPageViewEvent = false;

    SettingAnalyticsEvent(boolean isPageViewEvent) {
        this.isPageViewEvent = isPageViewEvent;
    }

    @Override
    public boolean isEnabled() {
        // Returns the page-view flag given to the constructor.
        return isPageViewEvent;
    }
}
