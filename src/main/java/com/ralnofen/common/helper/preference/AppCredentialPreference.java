package com.ralnofen.common.helper.preference;

/**
 * Credential preferences: the client id that the server gave, the GCM registration id, and the
 * signed-in user's id and session token, which the sign-in layer writes.
 */
public enum AppCredentialPreference implements PreferenceKey {
    CLIENT_ID("clientId"),
    GCM_REG_ID("gcmRegId"),
    USER_ID("userId"),
    SESSION_TOKEN("sessionToken");

    private String name;

    AppCredentialPreference(String aName) {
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
        return name;
    }
}
