package com.ralnofen.analytics.entity;

/**
 * These sections are used for logging purposes
 */

public enum NhAnalyticsEventSection {
    APP,
    NEWS,
    BOOKS,
    TESTPREP,
    ADS,
    PRIVOVAN,
    /**
     * Mixed case, so its name() text differs in case from the other sections.
     */
    Referrer,
    NOTIFICATION,
    TV, UNKNOWN;

}
