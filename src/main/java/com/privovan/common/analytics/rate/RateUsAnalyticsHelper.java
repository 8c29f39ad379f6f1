/*
 * Logs the rate-the-app view and click events through AnalyticsClient. Each public method builds a
 * fresh parameter map and turns a null or blank trigger action into an empty string. It then
 * stores the referrer in the shared NhAnalyticsAppState singleton and only after that logs the
 * event with the given section.
 */
package com.privovan.common.analytics.rate;

import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;
import com.ralnofen.common.helper.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class RateUsAnalyticsHelper {

    private static void setReferrer(NhAnalyticsReferrer referrer) {
        NhAnalyticsAppState.getInstance().setReferrer(referrer);
    }


    public static void trackRateAppViewed(String triggerAction, NhAnalyticsReferrer referrer, NhAnalyticsEventSection eventSection) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();

        // Example: null or "  " becomes "", while "STEP_COMPLETE" passes through unchanged, so the
        // trigger_action key is always present.
        triggerAction = CommonUtils.isNullOrBlank(triggerAction) ? "" : triggerAction;

        params.put(RateUsAnalyticsEventParam.RATEUS_TRIGGER_ACTION, triggerAction);

        setReferrer(referrer);
        AnalyticsClient.logEvent(RateUsAnalyticsEvent.RATE_THE_APP_VIEWED, eventSection,  params);
    }

    public static void trackRateAppClicked(String action, String triggerAction, NhAnalyticsReferrer referrer, NhAnalyticsEventSection eventSection) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();

        triggerAction = CommonUtils.isNullOrBlank(triggerAction) ? "" : triggerAction;

        // The action is stored exactly as given with no blank check, so a null action goes into
        // the map; HashMap accepts null values.
        params.put(RateUsAnalyticsEventParam.RATEUS_ACTION, action);
        params.put(RateUsAnalyticsEventParam.RATEUS_TRIGGER_ACTION, triggerAction);

        setReferrer(referrer);
        AnalyticsClient.logEvent(RateUsAnalyticsEvent.RATE_THE_APP_CLICKED, eventSection,  params);
    }
}
