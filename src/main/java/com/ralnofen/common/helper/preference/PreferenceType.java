package com.ralnofen.common.helper.preference;

/**
 * Preference groups, each kept in its own SharedPreferences file.
 */
public enum PreferenceType {
    APP_STATE("appStatePreferences"),
    PRIVOVAN("privovanPreferences"),
    NEWS("newsPreferences");

    private final String fileName;

    PreferenceType(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the SharedPreferences file name of the group
     */
    public String getFileName() {
        return fileName;
    }
}
