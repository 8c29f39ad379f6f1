/*
 * Provides the key for the stored current course id. UserCourseManager reads this key to order
 * courses and pick the current one, and blanks it when no cached course has the stored id.
 */
package com.privovan.onboarding.helper.preference;

import com.ralnofen.common.helper.preference.PreferenceType;
import com.ralnofen.common.helper.preference.PreferenceKey;

public enum UserCoursePreferenceType implements PreferenceKey {
    CURRENT_COURSE_ID("user_current_course_id");

    String name;

    private UserCoursePreferenceType(String str) {
        name = str;
    }

    @Override
    public PreferenceType getPreferenceType() {
        return PreferenceType.PRIVOVAN;
    }

    @Override
    public String getKey() {
        return name;
    }
}
