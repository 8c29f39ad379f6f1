/*
 * Lists the keys attached to reader analytics events, each returning its snake_case name from
 * getName.
 */
package com.privovan.epubreader.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

public enum EpubReaderAnalyticsEventParam implements NhAnalyticsEventParam {
    ITEM_ID("item_id"),
    STEP_ID("step_id"),
	ITEM_TYPE("item_type");

    private final String name;

    EpubReaderAnalyticsEventParam(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlurry() {
        // Returns false for every key.
        return false;
    }
}
