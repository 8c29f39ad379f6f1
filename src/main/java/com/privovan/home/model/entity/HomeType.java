package com.privovan.home.model.entity;

/**
 * Whether the home screen is shown during preference setup or without it.
 */
public enum HomeType {

    /**
     * Indicate that the home interstitial is between Preference Setup.
     */
    WITH_PREF,

    /**
     * Indicate that the home is without any Preference Setup.
     */
    NO_PREF
}
