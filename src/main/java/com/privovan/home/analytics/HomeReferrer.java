/*
 * Names the screens that can be recorded as referrers; each constant holds the lowercase string
 * returned by getReferrer, and it is stored through HomeAnalyticsHelper.trackReferrer.
 */
package com.privovan.home.analytics;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

/*
Referrer Entity
*/
public enum HomeReferrer implements NhAnalyticsReferrer {
    HOME_COURSE_TIMELINE("home_course_timeline"),
    STEP_DETAIL("step_detail"),
    MORE_UNITS("more_units"),
    PAYMENT("payment"),
    VIDEO_DETAIL("video_detail");

    HomeReferrer(String name) {
        referrerName = name;
    }

    private final String referrerName;

    @Override
    public String getReferrer() {
        return referrerName;
    }
}
