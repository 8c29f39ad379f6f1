/*
 * Reports GCM registration attempts to analytics, gated by a persisted flag.
 * reportRegistrationAttempt bundles destination, status, response status, message and attempt
 * number into one event, but only while the flag in PreferenceStore is unset.
 * setGcmIdSentEventReported writes that flag. Once the flag is true, every later attempt is
 * dropped until it is set back to false.
 */
package com.ralnofen.notification.analytics;

import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics utils related to GCM registration
 */
public class NhGCMRegistrationAnalyticsUtility {

    public static void reportRegistrationAttempt(NhRegistrationDestination destination,
                                                 NhRegistrationEventStatus status,
                                                 String responseStatus,
                                                 String message,
                                                 int attemptNumber) {
        // entire event need to be reported only if not reported earlier
        if (!isGcmIdSentEventReported()) {
            // HashMap accepts null values, so a null status, response status or message is stored
            // as given.
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(NhGCMRegistrationEventParam.ITEM_DESTINATION, destination);
            params.put(NhGCMRegistrationEventParam.ITEM_STATUS, status);
            params.put(NhGCMRegistrationEventParam.ITEM_RESPONSE_STATUS, responseStatus);
            params.put(NhGCMRegistrationEventParam.ITEM_MESSAGE, message);
            // The int attempt number is autoboxed into an Integer for the Object-valued map.
            params.put(NhGCMRegistrationEventParam.ITEM_ATTEMPT_NUMBER, attemptNumber);

            AnalyticsClient.logEvent(NhRegistrationEvent.REGISTRATION_ATTEMPT, NhAnalyticsEventSection.APP, params);
        }
    }

    public static void setGcmIdSentEventReported(boolean enable) {
        PreferenceStore.putPreference(GenericAppStatePreference.GCM_ID_SENT_EVENT_REPORTED, Boolean.valueOf(enable));
    }

    private static boolean isGcmIdSentEventReported() {
        // Defaults to false when the preference was never written, so attempts are reported until
        // the flag is first set.
        return PreferenceStore.getPreference(GenericAppStatePreference.GCM_ID_SENT_EVENT_REPORTED, Boolean.valueOf(false)).booleanValue();
    }

}
