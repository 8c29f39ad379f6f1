/*
 * Static helpers that log sign-on analytics events through AnalyticsClient in the PRIVOVAN
 * section, each with a parameter map keyed by EPSSOEventParam. The static field currType is the
 * only shared state. trackAuthClick writes it, and trackAuthSuccess and trackAuthFailure read it
 * to decide between sign-in and sign-up events. Call trackAuthClick first in each flow, or the
 * outcome is logged under whatever type was stored last, which is SIGN_IN at startup. The
 * forgot-password, sign-out, sign-in and referrer helpers do not touch currType.
 */
package com.privovan.sso.analytics;

import com.privovan.sso.model.entity.EPLoginType;
import com.privovan.sso.model.entity.EPSSOType;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends sign-on analytics events in the PRIVOVAN section, with the login method attached.
 */
public class EPSSOAnalyticsUtility {

    private static final String TAG = EPSSOAnalyticsUtility.class.getSimpleName();

    /**
     * Last view type passed to trackAuthClick. It is static, so every caller in the process shares
     * it, and it starts as SIGN_IN, so a success or failure logged before any click reports a
     * sign-in event.
     */
    private static EPSSOType currType = EPSSOType.SIGN_IN;

    /**
     * Stores the referrer on the app-wide NhAnalyticsAppState singleton rather than in any event
     * map, so it applies to whatever that state is later used for.
     */
    public static void setReferrer(NhAnalyticsReferrer referrer) {
        NhAnalyticsAppState.getInstance().setReferrer(referrer);
    }

    /**
     * Saves signOnViewType in currType before logging, which is what steers the later success and
     * failure calls. The method value is the enum constant's name, for example "GOOGLE_LOGIN", and
     * a null loginType throws NullPointerException at name().
     */
    public static void trackAuthClick(EPSSOType signOnViewType, EPLoginType loginType) {
        currType = signOnViewType;
        Map<NhAnalyticsEventParam, Object> map = new HashMap<>();
        map.put(EPSSOEventParam.SIGN_IN_METHOD, loginType.name());

        switch (signOnViewType) {
            case SIGN_IN:
                AnalyticsClient.logEvent(EPSSOEvent.SIGN_IN_CLICK, NhAnalyticsEventSection.PRIVOVAN, map);
                break;
            case SIGN_UP:
                AnalyticsClient.logEvent(EPSSOEvent.SIGN_UP_CLICK, NhAnalyticsEventSection.PRIVOVAN, map);
                break;
            // Only reached by an EPSSOType constant other than the two handled here; currType has
            // already been updated by then.
            default:
                Logger.debug(TAG, "We allow only Sign_in and Sig_up .. :D");
                break;
        }
    }

    /**
     * The sign-in method is always reported as EMAIL, whatever login type the user picked before.
     */
    public static void trackForgotPasswordClick() {
        Map<NhAnalyticsEventParam, Object> map = new HashMap<>();
        map.put(EPSSOEventParam.SIGN_IN_METHOD, EPLoginType.EMAIL.name());
        AnalyticsClient.logEvent(EPSSOEvent.FORGOT_PASSWORD_CLICK, NhAnalyticsEventSection.PRIVOVAN, map);
    }

    public static void trackAuthSuccess(EPLoginType loginType, String userId) {
        Map<NhAnalyticsEventParam, Object> map = new HashMap<>();
        map.put(EPSSOEventParam.SIGN_IN_METHOD, loginType.name());
        // A null or blank userId is sent as "", so the USER_ID key is present in every success
        // event.
        map.put(EPSSOEventParam.USER_ID, CommonUtils.isNullOrBlank(userId) ? "" : userId);

        // The event comes from currType, not from an argument. For example,
        // trackAuthClick(SIGN_UP, EMAIL) followed by trackAuthSuccess(EMAIL, "42") logs
        // SIGN_UP_SUCCESSFUL with method "EMAIL" and user id "42".
        switch (currType) {
            case SIGN_IN:
                AnalyticsClient.logEvent(EPSSOEvent.SIGN_IN_SUCCESSFUL, NhAnalyticsEventSection.PRIVOVAN, map);
                break;
            case SIGN_UP:
                AnalyticsClient.logEvent(EPSSOEvent.SIGN_UP_SUCCESSFUL, NhAnalyticsEventSection.PRIVOVAN, map);
                break;
            default:
                Logger.debug(TAG, "We allow only Sign_in and Sig_up .. :D");
                break;
        }
    }

    public static void trackAuthFailure(EPLoginType loginType, String failureReason) {
        Map<NhAnalyticsEventParam, Object> map = new HashMap<>();
        map.put(EPSSOEventParam.SIGN_IN_METHOD, loginType.name());
        // A null or blank reason becomes "", and the event chosen below again follows currType.
        map.put(EPSSOEventParam.FAILURE_REASON, CommonUtils.isNullOrBlank(failureReason) ? "" : failureReason);

        switch (currType) {
            case SIGN_IN:
                AnalyticsClient.logEvent(EPSSOEvent.SIGN_IN_FAILED, NhAnalyticsEventSection.PRIVOVAN, map);
                break;
            case SIGN_UP:
                AnalyticsClient.logEvent(EPSSOEvent.SIGN_UP_FAILED, NhAnalyticsEventSection.PRIVOVAN, map);
                break;
            default:
                Logger.debug(TAG, "We allow only Sign_in and Sig_up .. :D");
                break;
        }
    }

    /**
     * Takes the login type as a free-form String rather than EPLoginType, and sends it unchanged
     * unless it is null or blank, in which case it becomes "".
     */
    public static void trackExplicitSignOut(String loginType) {
        Map<NhAnalyticsEventParam, Object> map = new HashMap<>();
        String signeInMethod = CommonUtils.isNullOrBlank(loginType) ? "" : loginType;
        map.put(EPSSOEventParam.SIGN_IN_METHOD, signeInMethod);
        AnalyticsClient.logEvent(EPSSOEvent.EXPLICIT_SIGN_OUT, NhAnalyticsEventSection.PRIVOVAN, map);
    }

    public static void trackExplicitSignIn() {
        // Logged with a null parameter map, so this event carries no method or user parameters.
        AnalyticsClient.logEvent(EPSSOEvent.EXPLICIT_SIGN_IN, NhAnalyticsEventSection.PRIVOVAN, null);
    }


}
