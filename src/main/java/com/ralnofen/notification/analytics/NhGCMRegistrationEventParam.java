package com.ralnofen.notification.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

/**
 * Parameters of the GCM registration event. Each name is the key that is sent.
 */
public enum NhGCMRegistrationEventParam implements NhAnalyticsEventParam {
    ITEM_DESTINATION("item_destination"),
    ITEM_STATUS("item_status"),
    ITEM_RESPONSE_STATUS("item_response_status"),
    ITEM_MESSAGE("item_message"),
    ITEM_ATTEMPT_NUMBER("item_attempt_number");

    private final String name;

    NhGCMRegistrationEventParam(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlurry() {
        return true;
    }
}
