/*
 * Supplies one preference key for the shared preference store. Its storage key is the string
 * passed to the constructor, not the constant's name, and its preference type is fixed.
 */
package com.privovan.onboarding.helper.preference;

import com.ralnofen.common.helper.preference.PreferenceType;
import com.ralnofen.common.helper.preference.PreferenceKey;

/**
 * Onboarding preference keys, all stored under the PRIVOVAN preference type.
 */
public enum OnBoardPreferenceType implements PreferenceKey {
    IS_USER_CUSTOMISE_CLICKED("IsUserCustomiseCourseClicked");

    /**
     * getKey returns this string unchanged, so renaming the constant leaves the stored key the
     * same.
     */
    String name;

    private OnBoardPreferenceType(String str) {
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
