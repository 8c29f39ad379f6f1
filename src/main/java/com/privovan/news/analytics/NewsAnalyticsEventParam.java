/*
 * Parameter keys for news analytics events. getName returns the string each constant is built
 * with, and isFlurry returns true for every key.
 */
package com.privovan.news.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

/**
 * Navigation analytics enumerations for the news section.
 */
public enum NewsAnalyticsEventParam implements NhAnalyticsEventParam {

    TAB_NAME("tab_name"),
    FILTERED_ON("filtered_on"),
    ITEM_ID("item_id"),
    ITEM_SOURCE("item_source"),
    ITEM_CATEGORY("item_category"),
    ITEM_RELATED_ID("item_related_id");
    private final String name;

    NewsAnalyticsEventParam(String val) {
        this.name = val;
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
