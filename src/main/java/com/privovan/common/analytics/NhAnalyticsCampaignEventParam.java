package com.privovan.common.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

/**
 * Campaign params: device and push ids sent with the device-ids event, the raw install referrer,
 * and the referrer's own campaign fields, whose keys are the names that the referrer carries.
 */
public enum NhAnalyticsCampaignEventParam implements NhAnalyticsEventParam {
    GCM_ID("gcm_id", false),
    GOOGLE_AD_ID("google_ad_id", false),
    ANDROID_ID("android_id", false),
    NOTIFICATION_STATUS("notification_status", false),
    REFERRER_RAW("referrer_raw", false),
    UTM_SOURCE("utm_source", true),
    UTM_MEDIUM("utm_medium", true),
    UTM_CAMPAIGN("utm_campaign", true),
    UTM_TERM("utm_term", false),
    UTM_CONTENT("utm_content", false);

    private String name;
    private boolean isFlurry;

    NhAnalyticsCampaignEventParam(String name, boolean isFlurry) {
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

    /**
     * @return the param whose key is name, or null when none has it
     */
    public static NhAnalyticsCampaignEventParam fromName(String name) {
        for (NhAnalyticsCampaignEventParam param : values()) {
            if (param.name.equals(name)) {
                return param;
            }
        }
        return null;
    }
}
