/*
 * Names the home analytics events. Each constant carries a flag that isEnabled returns, so
 * COURSE_HOME_VIEW, STEP_DETAIL_VIEW and MORE_UNITS_VIEW answer true and every other constant
 * answers false.
 */
package com.privovan.home.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

// Events
public enum HomeAnalyticsEvent implements NhAnalyticsEvent {
    COURSE_HOME_VIEW(true),
    COURSE_HOME_FILTER_CLICK(false),
    COURSE_HOME_FILTER_APPLIED(false),
    COURSE_HOME_EXAM_SWITCH_CLICK(false),
    COURSE_HOME_EXAM_SWITCH_COMPLETE(false),
    STEP_SHARED(false),
    COMMUNICATION_CARD_VIEW(false),
    COMMUNICATION_CARD_CLICK(false),
    MARKETING_CARD_VIEW(false),
    MARKETING_CARD_CLICK(false),
    STEP_UNLOCK_CLICK(false),
    STEP_DETAIL_VIEW(true),
    UNIT_UNLOCK_CLICK(false),
    STEP_UNLOCKED(false),
    UNIT_OPENED(false),
    UNIT_CLOSED(false),
    UNIT_COMPLETE(false),
    STEP_COMPLETE(false),
    STEP_DETAIL_MORE_CLICK(false),
    UNIT_PURCHASED(false),
    USER_BADGE_UPGRADED(false),
    MORE_UNITS_VIEW(true),
    MORE_UNITS_CLICK(false),
    STEP_PAYMENT_DIALOGUE_VIEW(false),
    STEP_PAYMENT_DIALOGUE_CLICK(false),
    STEP_PURCHASED(false);

    /**
     * Set once per constant; isEnabled returns it as is.
     */
    private final boolean pageEvent;

    HomeAnalyticsEvent(boolean pageEvent) {
        this.pageEvent = pageEvent;
    }

    @Override
    public boolean isEnabled() {
        return pageEvent;
    }
}
