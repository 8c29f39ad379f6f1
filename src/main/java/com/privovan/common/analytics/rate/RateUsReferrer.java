/*
 * Lists the screens and moments that can be reported as the referrer of a rate-the-app event.
 * getReferrer returns each constant's string, which matches its constant name.
 */
package com.privovan.common.analytics.rate;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

public enum RateUsReferrer implements NhAnalyticsReferrer {

    STORY_DETAIL("STORY_DETAIL"),
    QUIZ_SUBMIT("QUIZ_SUBMIT"),
    NEWS_TAB("NEWS_TAB"),
    HOME_TAB("HOME_TAB"),
    DISCUSS_TAB("DISCUSS_TAB"),
    INBOX_TAB("INBOX_TAB"),
    PROFILE_TAB("PROFILE_TAB"),
    STEP_COMPLETE("STEP_COMPLETE");

    private String name;

    RateUsReferrer(String name) {
        this.name = name;
    }

    @Override
    public String getReferrer() {
        return name;
    }
}
