/*
 * Lists app-state preference keys, each constant carrying the string under which PreferenceStore
 * saves its value. All of them report PreferenceType.APP_STATE, so they share that type's
 * preference file.
 */
package com.ralnofen.common.helper.preference;

/**
 * Generic app state preferences .
 */
public enum GenericAppStatePreference implements PreferenceKey {
    /**
     * Changing a key string here orphans values saved under the old string, since lookups use this
     * text.
     */
    APP_SECTION_SELECTED("appSectionSelected"),
    APP_CURRENT_PAGE("nhAppCurrentPage"),
    APP_EXIT_STATUS("nhAppExitStatus"),
    APP_START_TIME("nhAppStartTime"),
    APP_CURRENT_TIME("nhAppCurrentTime"),
    CURRENCY("currency"),
    PAYMENT_PAGE_START_TIME("payment_page_start_time"),
    NOTIFICATION_ENABLED("sIsNotificationEnabled_AppState"),
    SHARE_APP_OPTIONS("shareAppOptions"),
    SYSTEM_NOTIFICATION_ENABLE_DIALOG_SHOWN("system_notification_enable_dialog_shown"),
    APP_LANGUAGE("prefAppLanguage"),
    OTHER_LANGUAGES("prefOtherLanguage"),
    PRIMARY_LANGUAGE("prefPrimaryLanguage"),
    APP_LANGUAGE_NAME("prefAppLanguageName"),
    GCM_ID_SENT_EVENT_REPORTED("gcm_id_sent_event_reported"),
    APP_VERSION("ralnofenAppVersion"),
    NEWS_HOME_LAUNCH_COUNT("newshome_launch_count"),
    BUZZ_TOOL_TIP("buzz_tool_tip"),
    APP_LAUNCH_COUNT("app_launch_count"),
    IS_AUTOSTART_ENABLE_DIALOG_SHOWN("is_autostart_enable_dialog_shown");


    /**
     * Stored key, distinct from the constant's name(): CURRENCY is saved as "currency",
     * NOTIFICATION_ENABLED as "sIsNotificationEnabled_AppState".
     */
    private String name;

    GenericAppStatePreference(String aName) {
        name = aName;
    }

    /**
     * @return the preference type for the prefkey
     */
    @Override
    public PreferenceType getPreferenceType() {
        return PreferenceType.APP_STATE;
    }

    /**
     * @return the key for the prefkey
     */
    @Override
    public String getKey() {
        // PreferenceStore passes this to SharedPreferences as the entry key.
        return name;
    }
}
