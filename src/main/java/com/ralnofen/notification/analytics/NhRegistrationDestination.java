package com.ralnofen.notification.analytics;

/**
 * Server a push registration is sent to.
 */
public enum NhRegistrationDestination {
    WAKEUP
}
