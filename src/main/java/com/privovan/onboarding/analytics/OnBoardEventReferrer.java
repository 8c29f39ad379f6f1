/*
 * Referrers for the onboarding screens, each constant holding a fixed lowercase string that
 * getReferrer returns, so it can be set on the app state through trackReferrer.
 */
package com.privovan.onboarding.analytics;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

/**
 * Referrers of the onboarding screens and dialogs; getReferrer returns the string of each.
 */
public enum OnBoardEventReferrer implements NhAnalyticsReferrer {
    INTRO_SCREEN("intro_screen"),
    PREF_SCREEN("pref_screen"),
    COURSE_SELECT_SCREEN("course_select_screen"),
    COURSE_CUSTOMISE_SCREEN("course_customise_screen"),
    COURSE_INFO_SCREEN("course_info_screen"),
    EXAM_CAT_INFO_SCREEN("exam_cat_info_screen"),
    EXAM_INFO_SCREEN("exam_info_screen"),
    ASSIST_SCREEN("assist_screen");

    /**
     * Set once by the constructor and never changed, so each constant always reports the same
     * string.
     */
    private final String referrerName;

    OnBoardEventReferrer(String referrerName) {
        this.referrerName = referrerName;
    }

    @Override
    public String getReferrer() {
        return referrerName;
    }
}
