/*
 * Holds a single app-state preference key that also carries a version string, which callers get
 * through getDisplayVersion.
 */
package com.privovan.common.helper.preference;

import com.ralnofen.common.helper.preference.PreferenceKey;
import com.ralnofen.common.helper.preference.PreferenceType;

public enum EPAppUpgradePreference implements PreferenceKey {

    /**
     * Stored under "ep_discuss_upgrade", with "2.3" as its display version.
     */
    SHOWN_DISCUSS_UPGRADE("ep_discuss_upgrade", "2.3");
    private String name;
    private String display_version;

    EPAppUpgradePreference(String name, String display_version) {
        this.name = name;
        this.display_version = display_version;

    }

    @Override
    public PreferenceType getPreferenceType() {
        return PreferenceType.APP_STATE;
    }

    @Override
    public String getKey() {
        return name;
    }

    /**
     * Returns the fixed version string given to the constant.
     */
    public String getDisplayVersion() {
        return display_version;
    }
}
