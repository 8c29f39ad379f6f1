package com.privovan.anim.preference;

import com.ralnofen.common.helper.preference.PreferenceType;
import com.ralnofen.common.helper.preference.PreferenceKey;

/**
 * Coach-mark preference keys in the PRIVOVAN store. The strings are the persisted keys, so
 * changing one loses the saved state for that coach mark.
 */
public enum CoachPreferences implements PreferenceKey {

    HOME_STEP("home_step_coach"),
    HOME_EXAM_SWITCH("home_examSwitch_coach"),
    HOME_FILTER("home_filter_coach"),
    STEP_ADD_MORE("step_addMore_coach"),
    QUIZ("quiz_coach"),
    SAVE_ARTICLE("save_article_coach"),
    INBOX("inbox_coach"),
    SIGN_IN("sign_in_coach"),
    PROFILE_UNITS("profile_units_coach");

    String name;

    CoachPreferences(String name) {
        this.name = name;
    }

    @Override
    public PreferenceType getPreferenceType() {
        return PreferenceType.PRIVOVAN;
    }

    @Override
    public String getKey() {
        return this.name;
    }
}
