/*
 * Lists the preference keys for app state, each constant holding the stored key string that getKey
 * returns. Every constant reports PreferenceType.APP_STATE, so all of them are read and written
 * under that one preference type.
 */
package com.privovan.common.helper.preference;

import com.ralnofen.common.helper.preference.PreferenceKey;
import com.ralnofen.common.helper.preference.PreferenceType;

public enum EPAppStatePreference implements PreferenceKey {

    /**
     * Stored values are found by these strings, not by the constant names. Changing a string
     * leaves values saved under the old key unread.
     */
    IS_APP_INSTALL_SENT("is_app_install_success"),
    IS_APP_REGISTERED("app_registrationState"),
    INSTALL_REFERRER("privoVanInstallReferrer"),
    INSTALL_BRANCH_REFERRER("privoVanInstallBranchReferrer"),
    INSTALL_SOURCE_EVENT_SENT("privoVanInstallEvent"),
    INSTALL_BRANCH_EVENT_SENT("privoVan_branch_InstallEvent"),
    INSTALL_GOOGLE_EVENT_SENT("privoVan_google_InstallEvent"),
    APP_FIRST_LAUNCH("privoVanFirstLaunch"),
    MAX_NOTIFICATIONS_IN_TRAY("maxNotificationInTray"),

    EP_2_0_UPGRADE("ep_upgrade"),

    TO_SEND_EDITION_CONFIRMATION("to_send_edition_confirmation"),

    APP_BASE_URL("privoVanAppBaseUrl"),
    APP_COMMON_CONFIG("privoVanAppConfig"),

    USER_UPGRADE_SEEN("userAppSeen"),
    USER_UPGRADE_REJECTED_VERSION("userAppRejectedVersion"),

    SHOW_OLD_UNITS("show_old_units"),
    OLD_UNITS_TOAST_SHOWN("old_units_toast_shown"),
    AUTO_START_DIALOG_VIEW_COUNT("auto_start_dialog_view_count"),
    IS_AUTOSTART_ENABLE_DIALOG_SHOWN("is_autostart_enable_dialog_shown");

    /**
     * Set once by the constructor and returned unchanged by getKey.
     */
    private String name;

    EPAppStatePreference(String name) {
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
