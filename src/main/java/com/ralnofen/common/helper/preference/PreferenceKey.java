package com.ralnofen.common.helper.preference;

/**
 * A preference key: its name and the preference file that holds it.
 */
public interface PreferenceKey {

    /**
     * @return the preference type (file) of the key
     */
    PreferenceType getPreferenceType();

    /**
     * @return the key name
     */
    String getKey();
}
