package com.ralnofen.notification.analytics;

/**
 * Outcome of one push registration attempt.
 */
public enum NhRegistrationEventStatus {
    SUCCESS,
    FAILURE
}
