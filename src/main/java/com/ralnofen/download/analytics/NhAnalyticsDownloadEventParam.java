/*
 * Download-specific analytics parameter keys. Each constant pairs the name returned by getName
 * with the flag returned by isFlurry, so these keys can sit in the same map as other
 * NhAnalyticsEventParam keys.
 */
package com.ralnofen.download.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

/**
 * Event params for download events
 */

public enum NhAnalyticsDownloadEventParam implements NhAnalyticsEventParam {

    ITEM_ID("item_id", true),
    DOWNLOAD_REFERENCE("download_reference", false);

    private String name;
    private boolean isFlurry;

    NhAnalyticsDownloadEventParam(String name, boolean isFlurry) {
        this.name = name;
        this.isFlurry = isFlurry;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlurry() {
        return this.isFlurry;
    }
}
