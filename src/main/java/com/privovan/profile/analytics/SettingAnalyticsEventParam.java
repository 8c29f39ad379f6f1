/*
 * Lists the parameter keys attached to settings events: each constant carries the key string sent
 * with the event and a flag returned by isFlurry. The flag is false only for the empty-fields and
 * invalid-fields feedback parameters, and true for the other eight.
 */
package com.privovan.profile.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

/**
 * Contains all the event parameters to be use while logging the analytics
 */

public enum SettingAnalyticsEventParam implements NhAnalyticsEventParam {

    FEEDBACK_ACTION("feedback_action", true),

    FEEDBACK_EMPTY_FIELDS("empty_fields", false),

    FEEDBACK_INVALID_FIELDS("invalid_fields", false),

    SHARE_APP_TYPE("share_type", true),

    CURRENCY_OLD("currency_old", true),

    CURRENCY_NEW("currency_new", true),

    NOTIFICATION_PREV_STATE("previous_state", true),

    NOTIFICATION_NEW_STATE("new_state", true),

    VIEW_TYPE("view_type", true),

    CLIENT_ID_VIEWED("client_id_viewed", true);


    private String name;
    private boolean isFlurry = false;

    SettingAnalyticsEventParam(String name, boolean isFlurry) {
        this.name = name;
        this.isFlurry = isFlurry;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlurry() {
        return isFlurry;
    }
}
