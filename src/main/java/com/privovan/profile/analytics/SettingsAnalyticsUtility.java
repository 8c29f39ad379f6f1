/*
 * Static helpers that build the parameter map for a settings event and hand it to the analytics
 * client, always under the PRIVOVAN section. Before a text value goes into the map, null or blank
 * values are replaced with an empty string, so each parameter key is still sent when the caller
 * has no value. Events without parameters pass a null map.
 */
package com.privovan.profile.analytics;

import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.info.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class SettingsAnalyticsUtility {

    public static final String FEEDBACK_ACTION_BACK = "back";
    public static final String FEEDBACK_ACTION_SUBMIT = "submit";
    public static final String STATE_ON = "on";
    public static final String STATE_OFF = "off";

    /**
     * Stores the referrer on the app state instance returned by getInstance; nothing here logs an
     * event.
     */
    public static void setReferrer(final NhAnalyticsReferrer referrer) {
        NhAnalyticsAppState.getInstance().setReferrer(referrer);
    }

    /**
     * Logs one event with two parameters chosen by the caller. If both parameters are the same
     * constant, the second put replaces the first, so only the second value is sent.
     */
    public static void logTwoParamEvent(SettingAnalyticsEventParam firstParam,
                                        String firstParamValue,
                                        SettingAnalyticsEventParam secondParam,
                                        String secondParamValue,
                                        SettingAnalyticsEvent event) {

        Map<NhAnalyticsEventParam, Object> reportMap = new HashMap<>();

        firstParamValue = CommonUtils.isNullOrBlank(firstParamValue) ? "" : firstParamValue;
        secondParamValue = CommonUtils.isNullOrBlank(secondParamValue) ? "" : secondParamValue;

        reportMap.put(firstParam, firstParamValue);
        reportMap.put(secondParam, secondParamValue);

        AnalyticsClient.log(event, NhAnalyticsEventSection.PRIVOVAN, reportMap);
    }

    /**
     * Sends the event with no parameters; logRateApp and logFeedbackScreenView do the same for
     * their fixed events.
     */
    public static void logEvent(SettingAnalyticsEvent event) {
        AnalyticsClient.log(event, NhAnalyticsEventSection.PRIVOVAN, null);
    }

    public static void logRateApp() {
        AnalyticsClient.log(SettingAnalyticsEvent.RATE_APP, NhAnalyticsEventSection.PRIVOVAN, null);
    }

    public static void logShareClick(String shareApp) {
        Map<NhAnalyticsEventParam, Object> reportMap = new HashMap<>();
        shareApp = CommonUtils.isNullOrBlank(shareApp) ? "" : shareApp;
        reportMap.put(SettingAnalyticsEventParam.SHARE_APP_TYPE, shareApp);
        AnalyticsClient.log(SettingAnalyticsEvent.SHARE_CLICK, NhAnalyticsEventSection.PRIVOVAN, reportMap);
    }

    public static void logFeedbackScreenView() {
        AnalyticsClient.log(SettingAnalyticsEvent.FEEDBACK_SCREEN_VIEW, NhAnalyticsEventSection.PRIVOVAN, null);
    }

    /**
     * All three parameters are always sent. For example, an action of "back" with null field lists
     * is logged as back with two empty strings.
     */
    public static void logFeedbackSubmit(String action, String emptyFields, String invalidFields) {
        Map<NhAnalyticsEventParam, Object> reportMap = new HashMap<>();

        action = CommonUtils.isNullOrBlank(action) ? "" : action;
        emptyFields = CommonUtils.isNullOrBlank(emptyFields) ? "" : emptyFields;
        invalidFields = CommonUtils.isNullOrBlank(invalidFields) ? "" : invalidFields;

        reportMap.put(SettingAnalyticsEventParam.FEEDBACK_ACTION, action);
        reportMap.put(SettingAnalyticsEventParam.FEEDBACK_EMPTY_FIELDS, emptyFields);
        reportMap.put(SettingAnalyticsEventParam.FEEDBACK_INVALID_FIELDS, invalidFields);
        AnalyticsClient.log(SettingAnalyticsEvent.FEEDBACK_SUBMIT, NhAnalyticsEventSection.PRIVOVAN, reportMap);
    }

    public static void logUserProfileView() {
        Map<NhAnalyticsEventParam, Object> reportMap = new HashMap<>();
        // The view type is fixed to OWN. The client id comes straight from AppContextHolder,
        // without the blank check the other helpers apply.
        reportMap.put(SettingAnalyticsEventParam.VIEW_TYPE, "OWN");
        reportMap.put(SettingAnalyticsEventParam.CLIENT_ID_VIEWED, AppContextHolder.getClientId());
        AnalyticsClient.log(SettingAnalyticsEvent.USER_PROFILE_VIEW, NhAnalyticsEventSection.PRIVOVAN, reportMap);
    }
}
