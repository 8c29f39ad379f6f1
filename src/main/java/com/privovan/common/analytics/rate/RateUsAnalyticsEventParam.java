/*
 * Defines the two parameter keys attached to rate-the-app events. getName returns the string given
 * to each constant ("action", "trigger_action"), and isFlurry returns false for both.
 */
package com.privovan.common.analytics.rate;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

public enum RateUsAnalyticsEventParam implements NhAnalyticsEventParam {

    RATEUS_ACTION("action", false),
    RATEUS_TRIGGER_ACTION("trigger_action", false);

    private String name;
    private boolean isFlurry;

    RateUsAnalyticsEventParam(String name, boolean isFlurry) {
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
