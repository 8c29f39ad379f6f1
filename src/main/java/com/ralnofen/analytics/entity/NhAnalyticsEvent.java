/*
 * Declares a single isEnabled check for an analytics event to report whether it is enabled.
 */
package com.ralnofen.analytics.entity;

public interface NhAnalyticsEvent {
    boolean isEnabled();
}
