/*
 * Lists the parameter keys for home analytics events. Each constant carries the string that
 * getName returns, and isFlurry is false for every constant.
 */
package com.privovan.home.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

// Params
public enum HomeAnalyticsEventParam implements NhAnalyticsEventParam {
    COURSE_ID("course_id"),
    MAX_STEP("max_step"),
    FILTERED_ON("filtered_on"),
    STEP_ID("step_id"),
    STEP_IDS("step_ids"),
    SHARE_TYPE("share_type"),
    CARD_ID("card_id"),
    STEP_TOPIC("step_topic"),
    STEP_NUMBER("step_number"),
    STEP_LOCKED("step_locked"),
    ITEM_ID("item_id"),
    ITEM_TYPE("item_type"),
    ITEM_PRICE("item_price"),
    TIME_SPENT("time_spent"),
    ITEM_PROGRESS("item_progress"),
    /**
     * The key string here differs from the constant's name: it is "payment_dialogue_clicked".
     */
    PAYMENT_OPTION("payment_dialogue_clicked"),
    OLD_LEVEL("old_level"),
    NEW_LEVEL("new_level");

    private final String name;

    HomeAnalyticsEventParam(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlurry() {
        return false;
    }
}
