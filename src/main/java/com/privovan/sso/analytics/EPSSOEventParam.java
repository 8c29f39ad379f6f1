/*
 * Parameter keys for the sign-on analytics maps. Each constant holds the name returned by
 * getName() and a flag returned by isFlurry(), and all four set that flag to true.
 */
package com.privovan.sso.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

public enum EPSSOEventParam implements NhAnalyticsEventParam {
    SIGN_IN_EXPLICIT("sign_in_explicit", true),
    SIGN_IN_METHOD("sign_in_method", true),
    FAILURE_REASON("failure_reason", true),
    USER_ID("user_id", true);

    private String name;
    private boolean isFlurry;

    EPSSOEventParam(String name, boolean isFlurry) {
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
