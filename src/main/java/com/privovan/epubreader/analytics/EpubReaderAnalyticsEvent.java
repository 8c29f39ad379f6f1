/*
 * Defines a single analytics event, UNIT_CLOSED, stored with the name unit_closed; isEnabled
 * returns false for it.
 */
package com.privovan.epubreader.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

public enum EpubReaderAnalyticsEvent implements NhAnalyticsEvent {
    UNIT_CLOSED("unit_closed");

    private final String name;

    EpubReaderAnalyticsEvent(String name) {
        this.name = name;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
