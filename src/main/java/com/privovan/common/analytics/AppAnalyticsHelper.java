/*
 * Builds and logs app-level analytics events: device identifiers, app launch and open, session
 * start, forced session end and exit, and notification clicks. Shared parameters come from
 * commonParams, which gathers the push id, device id, MAC address and install-referrer fields
 * decoded by referrerParams. trackAppOpen, trackReferrer and trackNotificationClick set referrers
 * on the shared NhAnalyticsAppState instance. Only while the RuntimeFlags session-source flag is
 * unset do they record the session source, set the flag and log the start sequence. The forced-end
 * and forced-exit checks treat a blank stored exit status as a session that ended without one
 * being recorded.
 */
package com.privovan.common.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.privovan.common.helper.ClientInfoFactory;
import com.privovan.common.helper.LaunchHelper;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppEvent;
import com.ralnofen.analytics.entity.NhAnalyticsAppEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.analytics.entity.NhAnalyticsUserAction;
import com.ralnofen.analytics.helper.ReferrerDecoder;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.RuntimeFlags;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.device.MacAddressHelper;
import com.ralnofen.common.helper.preference.AppCredentialPreference;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.status.ClientInfo;
import com.ralnofen.notification.analytics.NhNotificationParam;
import com.ralnofen.notification.model.entity.NavigationType;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics Helper for analytics of app open & launch, session start end, referrer api's
 *
 */
public class AppAnalyticsHelper {

    /**
     * Logs one DEVICE_GOOGLE_IDS event. It carries the client id, the common parameters, the given
     * push id, advertising id, Android id and notification status.
     */
    public static void sendDeviceIds(Context context, String clientId, String gcmId) {
        Map<NhAnalyticsEventParam, Object> eventParams = new HashMap<>();
        eventParams.put(NhAnalyticsAppEventParam.CLIENT_ID, clientId);
        eventParams.putAll(commonParams());
        // Put after putAll, so the gcmId argument replaces any push id that commonParams read from
        // preferences.
        eventParams.put(NhAnalyticsCampaignEventParam.GCM_ID, gcmId);
        String gaid = AppContextHolder.getGoogleAdId();
        eventParams.put(NhAnalyticsCampaignEventParam.GOOGLE_AD_ID, gaid);
        String androidId = AppContextHolder.getAndroidId();
        eventParams.put(NhAnalyticsCampaignEventParam.ANDROID_ID, androidId);
        // Defaults to true when the preference was never stored, and is sent as the text "true" or
        // "false".
        Boolean isNotificationEnabled = PreferenceStore.getPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, Boolean.valueOf(true));
        String notificationStatus = "" + String.valueOf(isNotificationEnabled);
        eventParams.put(NhAnalyticsCampaignEventParam.NOTIFICATION_STATUS, notificationStatus);
        AnalyticsClient.log(NhAnalyticsAppEvent.DEVICE_GOOGLE_IDS, NhAnalyticsEventSection.PRIVOVAN, eventParams);
    }

    /**
     * Decodes an install-referrer string into key/value pairs and keeps only the keys that map to
     * a campaign parameter. For example, two decoded pairs of which one key is unrecognised give a
     * one-entry map.
     */
    public static Map<NhAnalyticsEventParam, Object> referrerParams(String installReferrer) {

        Map<String, String> referrerKeyVal = ReferrerDecoder.decode(installReferrer);
        Map<NhAnalyticsEventParam, Object> referrerVals = new HashMap<>();
        for(Map.Entry<String, String> e : referrerKeyVal.entrySet()) {
            // A null result means the key has no matching parameter, and the check below drops it.
            NhAnalyticsCampaignEventParam analyticsKey =  NhAnalyticsCampaignEventParam.fromName(e.getKey());
            if(analyticsKey != null) {
                referrerVals.put(analyticsKey, e.getValue());
            }
        }

        return referrerVals;
    }

    /**
     * Builds a new map on every call. The push id, MAC address and referrer are added only when
     * non-blank, while the device id is always put.
     */
    public static Map<NhAnalyticsEventParam, Object> commonParams() {
        Map<NhAnalyticsEventParam, Object> afParams = new HashMap<>();
        Application application = CommonUtils.getApplication();
        String gcmId = PreferenceStore.getPreference(AppCredentialPreference.GCM_REG_ID, "");
        if(!StringUtils.isBlank(gcmId)) {
            afParams.put(NhAnalyticsCampaignEventParam.GCM_ID, gcmId);
        }
        // A null ClientInfo throws here. The device id itself is put even when it is null.
        ClientInfo clientInfo = AppContextHolder.getClientInfo();
        afParams.put(NhAnalyticsAppEventParam.DEVICE_ID, clientInfo.getDeviceId());
        String macAddress = MacAddressHelper.getMacAddress(application);
        if(!StringUtils.isBlank(macAddress)) {
            afParams.put(NhAnalyticsAppEventParam.MAC_ADDRESS, macAddress);
        }

        // The raw referrer string is kept alongside its decoded campaign fields.
        String referrer = ClientInfoFactory.getInstallReferrer(application);
        if(!StringUtils.isBlank(referrer)) {
            afParams.put(NhAnalyticsCampaignEventParam.REFERRER_RAW, referrer);
            afParams.putAll(referrerParams(referrer));
        }

        return afParams;
    }

    /**
     * Logs SESSION_END with end state FORCE_CLOSE only when the stored exit status is blank. It
     * must run before trackForcedAppExit, which may remove that status.
     */
    public static void trackForcedSessionEnd(Context context) {
        String exitStatus = PreferenceStore.getPreference(GenericAppStatePreference.APP_EXIT_STATUS, "");
        if(StringUtils.isBlank(exitStatus)) {
            Map<NhAnalyticsEventParam, Object> sessionEndParams = new HashMap<>();
            sessionEndParams.put(NhAnalyticsAppEventParam.END_STATE, NhAnalyticsUserAction.FORCE_CLOSE.name());
            // Both timestamps default to 0 when absent, and the check below treats 0 as missing.
            long sessionTimeStart = PreferenceStore.getPreference(GenericAppStatePreference.APP_START_TIME, 0l);
            long sessionTimeEnd = PreferenceStore.getPreference(GenericAppStatePreference.APP_CURRENT_TIME, 0l);
            // Length is added only when both times are stored and end is after start. For example,
            // start 1000 and end 61000 give 60000, while start 1000 and end 500 add nothing.
            if(sessionTimeStart != 0 && sessionTimeEnd != 0 && sessionTimeEnd - sessionTimeStart > 0) {
                sessionEndParams.put(NhAnalyticsAppEventParam.SESSION_LENGTH, sessionTimeEnd - sessionTimeStart);
            }
            AnalyticsClient.log(NhAnalyticsAppEvent.SESSION_END, NhAnalyticsEventSection.PRIVOVAN, sessionEndParams);
        }
    }

    /**
     * Uses the same blank-status test as trackForcedSessionEnd. Because this method removes a
     * non-blank status, calling it first would make the session-end check see blank and log a
     * forced end.
     */
    public static void trackForcedAppExit(Context context) {

        String exitStatus = PreferenceStore.getPreference(GenericAppStatePreference.APP_EXIT_STATUS, "");
        if(StringUtils.isBlank(exitStatus)) {
            NhAnalyticsUserAction exitType = NhAnalyticsUserAction.FORCE_CLOSE;

            Map<NhAnalyticsEventParam, Object> appExitParams = new HashMap<>();
            appExitParams.put(NhAnalyticsAppEventParam.EXIT_TYPE, exitType.name());
            // The last page is attached only when one was stored.
            String lastPage = PreferenceStore.getPreference(GenericAppStatePreference.APP_CURRENT_PAGE, "");
            if(!StringUtils.isBlank(lastPage)) {
                appExitParams.put(NhAnalyticsAppEventParam.LAST_PAGE, lastPage);
            }
            AnalyticsClient.log(NhAnalyticsAppEvent.APP_EXIT, NhAnalyticsEventSection.PRIVOVAN, appExitParams);
        } else {
            // A non-blank status is used up once. After removal, the next call sees blank unless
            // the status is stored again.
            PreferenceStore.removePreference(GenericAppStatePreference.APP_EXIT_STATUS);
        }
    }

    public static void trackAppStart() {
        // Logged with no parameters.
        AnalyticsClient.log(NhAnalyticsAppEvent.APP_START, NhAnalyticsEventSection.PRIVOVAN, null);
    }

    public static void trackSessionStart() {
        Map<NhAnalyticsEventParam, Object> sessionStartParams = new HashMap<>();
        // The start state is always the APP_START constant name, whatever the entry path.
        sessionStartParams.put(NhAnalyticsAppEventParam.START_STATE, NhAnalyticsAppEvent.APP_START.name());
        AnalyticsClient.log(NhAnalyticsAppEvent.SESSION_START, NhAnalyticsEventSection.PRIVOVAN, sessionStartParams);
    }

    public static void trackSplashView() {
        // The first launch logs SPLASH_SCREEN_FIRST_VIEW, and every other launch logs
        // SPLASH_SCREEN_VIEW.
        if(LaunchHelper.isFirstLaunch()) {
            AnalyticsClient.log(AppEvent.SPLASH_SCREEN_FIRST_VIEW, NhAnalyticsEventSection.PRIVOVAN, null);
        }else {
            AnalyticsClient.log(AppEvent.SPLASH_SCREEN_VIEW, NhAnalyticsEventSection.PRIVOVAN, null);
        }

    }

    /**
     * App launch with the common params.
     */
    public static void trackAppLaunch() {
        // The common parameters are recomputed on each launch, including the decoded install
        // referrer.
        Map<NhAnalyticsEventParam, Object> eventParams = commonParams();
        AnalyticsClient.log(AppEvent.APP_LAUNCH, NhAnalyticsEventSection.PRIVOVAN, eventParams);
    }


    /**
     * App Open.
     *
     * @param bundle Activity bundle
     */
    public static void trackAppOpen(Bundle bundle, Context context) {
        // Falls back to ORGANIC when the bundle is null or holds no "activityReferrer" entry. A
        // value there that is not a PageReferrer throws ClassCastException.
        PageReferrer referrer = null;
        if (bundle != null) {
            referrer = (PageReferrer) bundle.getSerializable("activityReferrer");
        }
        NhAnalyticsReferrer refName = NhGenericReferrer.ORGANIC;

        if (referrer != null) {
            refName = referrer.getReferrer();
        }

        // Session source is set only while the session-source flag is false. Setting the flag right
        // after stops later calls in this class from overwriting the source.
        if(!RuntimeFlags.isSessionSourceSet()) {
            NhAnalyticsAppState.getInstance().setSessionSource(refName);
            RuntimeFlags.setSessionSourceSet(true);
        }

        // The page and event referrers are updated on every open, unlike the session source.
        NhAnalyticsAppState.getInstance().setReferrer(refName);
        NhAnalyticsAppState.getInstance().setEventReferrer(refName);
        // The four tracking calls run on every open, not only the first. Forced end must come
        // before forced exit, since forced exit may remove the status both read.
        trackAppStart();
        trackForcedSessionEnd(context);
        trackSessionStart();
        trackForcedAppExit(context);
    }

    /**
     * Tracking referrer.
     *
     * @param referrer page referrer
     */
    public static void trackReferrer(Context context, PageReferrer referrer) {
        // A null referrer changes no state and logs nothing.
        if (referrer != null) {
            NhAnalyticsAppState.getInstance().setReferrer(referrer.getReferrer());
            NhAnalyticsAppState.getInstance().setReferrerId(referrer.getId());
            NhAnalyticsAppState.getInstance().setEventReferrer(referrer.getReferrer());
            NhAnalyticsAppState.getInstance().setEventReferrerId(referrer.getId());
            // Only a referrer that arrives while the flag is unset becomes the session source and
            // triggers the start sequence. Here the flag is set last, after the four tracking
            // calls.
            if(!RuntimeFlags.isSessionSourceSet()) {
                NhAnalyticsAppState.getInstance().setSessionSource(referrer.getReferrer());
                NhAnalyticsAppState.getInstance().setSessionSourceId(referrer.getId());
                trackAppStart();
                trackForcedSessionEnd(context);
                trackSessionStart();
                trackForcedAppExit(context);
                RuntimeFlags.setSessionSourceSet(true);
            }
            // The sub-referrer id is updated only when non-blank, so a blank one leaves the
            // earlier value in place.
            if (!StringUtils.isBlank(referrer.getSubId())) {
                NhAnalyticsAppState.getInstance().setSubReferrerId(referrer.getSubId());
            }
        }
    }

    /**
     * Changes only the event referrer. The page referrer and session source stay as they were.
     */
    public static void updateReferrer(NhAnalyticsReferrer referrer) {
        NhAnalyticsAppState.getInstance().setEventReferrer(referrer);
    }

    /**
     * Send Notification Navigation Analytics
     *
     * @param navModel Notification Navigation Entity
     */
    public static void trackNotificationClick(TestPrepNavModel navModel) {
        // A null model logs nothing and leaves referrer state untouched.
        if (navModel == null) {
            return;
        }

        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();

        // putNotificationParams reads getBaseInfo() without a check, so the model is expected to
        // carry base info.
        putNotificationParams(params, navModel);

        // The number of active notifications is sent as NOTIFICATION_NUM.
        int activeCount = NotificationStore.getInstance().getActiveCount();

        params.put(NhNotificationParam.NOTIFICATION_ACTION, NhAnalyticsUserAction.CLICK.name());

        // These puts replace the values from putNotificationParams. The id is put even if blank,
        // and the layout is put as its object rather than its name.
        if(navModel.getBaseInfo() != null) {
            params.put(NhAnalyticsAppEventParam.NOTIFICATION_ID, navModel.getBaseInfo().getId());
            if(navModel.getBaseInfo() != null && !CommonUtils.isNullOrBlank(String.valueOf(navModel.getBaseInfo().getLayoutType()))) {
                params.put(NhAnalyticsAppEventParam.NOTIFICATION_LAYOUT, navModel.getBaseInfo().getLayoutType());
            }
        }

        params.put(NhAnalyticsAppEventParam.NOTIFICATION_NUM, activeCount);

        // Both referrers become NOTIFICATION on every click, whether or not a session source was
        // already set.
        NhAnalyticsAppState.getInstance().setEventReferrer(NhGenericReferrer.NOTIFICATION)
                .setReferrer(NhGenericReferrer.NOTIFICATION);

        // A click before any session source was set makes the notification the source and logs the
        // start sequence, with forced end before forced exit.
        if(!RuntimeFlags.isSessionSourceSet()) {
            NhAnalyticsAppState.getInstance().setSessionSource(NhGenericReferrer.NOTIFICATION);
            trackAppStart();
            trackForcedSessionEnd(CommonUtils.getApplication().getApplicationContext());
            trackSessionStart();
            trackForcedAppExit(CommonUtils.getApplication().getApplicationContext());
            RuntimeFlags.setSessionSourceSet(true);
        }

        // A non-blank notification id becomes the event, page and session-source id. The
        // session-source id is set here even when the source was set by an earlier path.
        if(!CommonUtils.isNullOrBlank(navModel.getBaseInfo().getId())){
            NhAnalyticsAppState.getInstance().setEventReferrerId(navModel.getBaseInfo().getId())
                    .setReferrerId(navModel.getBaseInfo().getId())
                    .setSessionSourceId(navModel.getBaseInfo().getId());
        }

        AnalyticsClient.log(NhAnalyticsAppEvent.NOTIFICATION_ACTION, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    /**
     * Adds the id, navigation type and layout name, each only when present.
     */
    private static void putNotificationParams(Map<NhAnalyticsEventParam, Object> params, TestPrepNavModel navModel) {
        if (navModel != null) {
            if(!CommonUtils.isNullOrBlank(navModel.getBaseInfo().getId())){
                params.put(NhAnalyticsAppEventParam.NOTIFICATION_ID, navModel.getBaseInfo().getId());
            }
            if(!CommonUtils.isNullOrBlank(navModel.getSType())) {
                // sType must be numeric text, or parseInt throws NumberFormatException. An index
                // with no NavigationType gives null, and the check below skips it.
                NavigationType type = NavigationType.fromIndex(Integer.parseInt(navModel.getSType()));
                if (type != null) {
                    params.put(NhNotificationParam.NOTIFICATION_TYPE, type.name());
                }
            }
            if(navModel.getBaseInfo().getLayoutType() != null && !CommonUtils.isNullOrBlank(navModel.getBaseInfo().getLayoutType().name())){
                params.put(NhAnalyticsAppEventParam.NOTIFICATION_LAYOUT, navModel.getBaseInfo().getLayoutType().name());
            }
        }
    }
}
