package com.privovan.anim.preference;

import com.ralnofen.common.helper.preference.PreferenceType;
import com.ralnofen.common.helper.preference.PreferenceKey;

/**
 * Avatar and streak preference keys, all in the PRIVOVAN store. The key strings are persisted, so
 * renaming one loses the value saved under it.
 */
public enum AvatarPreferences implements PreferenceKey {

    AVATAR_CURR_VERSION("avatar_cur_version"),
    STREAK_CUR_NUMBER("streak_cur_number"),
    STREAK_INFO_SHOWN_DATE("streak_info_shown_date"),
    STREAK_UPDATE_SHOW("streak_update_show"),
    BADGE_UPDATE_SHOW("badge_update_show");

    String name;

    AvatarPreferences(String name) {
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
