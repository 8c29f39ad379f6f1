package com.privovan.common.helper.preference;

import com.ralnofen.common.helper.preference.PreferenceKey;
import com.ralnofen.common.helper.preference.PreferenceType;

/**
 * Rate-us preferences: whether the server enables the dialog, the counters that decide when it
 * shows, and what the user chose in it.
 */
public enum RateAppPreference implements PreferenceKey {

    IS_APPRATING_DIALOG_ENABLED("isAppRatingDialogEnabled"),
    STORY_VIEWED_COUNT_PER_SESSION("storyViewedCountPerSession"),
    APP_LAUNCH_COUNT("appRateLaunchCount"),
    APPRATE_SHOWN_COUNT("appRateShownCount"),
    APPRATE_IS_USER_CLICKED_FEEDBACK("appRateUserClickedFeedback"),
    APPRATE_IS_USER_CLICKED_RATE_NOW("appRateUserClickedRateNow"),
    APPRATE_NEVER_SHOW_AGAIN("appRateNeverShowAgain");

    private String name;

    RateAppPreference(String name) {
        this.name = name;
    }

    @Override
    public PreferenceType getPreferenceType() {
        return PreferenceType.APP_STATE;
    }

    @Override
    public String getKey() {
        return name;
    }
}
