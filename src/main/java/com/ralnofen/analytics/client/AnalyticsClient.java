package com.ralnofen.analytics.client;

import android.content.Context;

import com.melvilia.analytics.agent.AnalyticsAgent;
import com.melvilia.analytics.agent.CommonParams;
import com.melvilia.analytics.agent.InitParams;
import com.ralnofen.analytics.entity.NhAnalyticsAppEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEvent;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.model.entity.status.ClientInfo;

import java.util.Map;

/**
 * The app's analytics entry point over the beacon agent. Events are queued from init on; they are
 * sent to the analytics URL (CommonUrls primary URL) once initialize has run after the client's
 * registration.
 */
public class AnalyticsClient {

    private static Context context;
    private static String serverUrl;

    /**
     * Starts the agent with sending off, keyed by the client id known so far.
     */
    public static synchronized void init(Context context, ClientInfo clientInfo) {
        AnalyticsClient.context = context;
        serverUrl = CommonUrls.getInstance().getPrimaryUrl();
        String clientId = clientInfo == null ? null : clientInfo.getClientId();
        AnalyticsAgent.init(context, clientId, new InitParams(serverUrl, null, null, false));
    }

    /**
     * After registration: every event carries the app version, queued events take the registered
     * client id, and sending starts.
     */
    public static synchronized void initialize(String appVersion) {
        CommonParams.getInstance().getParams().put("app_version", appVersion);
        AnalyticsAgent.setAppKey(AppPreferenceHelper.getClientId());
        AnalyticsAgent.init(context, null, new InitParams(serverUrl, null, null, true));
    }

    /**
     * Tracks the event under its name and section, with the common event params, the app state
     * and whether it is a page view, then the caller's params (which win on the same key).
     */
    public static void log(NhAnalyticsEvent event, NhAnalyticsEventSection section,
                           Map<NhAnalyticsEventParam, Object> params) {
        Map<NhAnalyticsEventParam, Object> eventParams =
                NhAnalyticsEventHelper.buildEventParams(AppPreferenceHelper.getClientId());
        eventParams.putAll(NhAnalyticsAppState.getInstance().getStateParams());
        eventParams.put(NhAnalyticsAppEventParam.PAGE_VIEW_EVENT, event.isEnabled());
        if (params != null) {
            eventParams.putAll(params);
        }
        AnalyticsAgent.trackEvent(event.toString(), section.name(),
                AttributeFilter.toNamedParams(eventParams));
    }

    /**
     * Same as log.
     */
    public static void logEvent(NhAnalyticsEvent event, NhAnalyticsEventSection section,
                                Map<NhAnalyticsEventParam, Object> params) {
        log(event, section, params);
    }

    public static void flush() {
        AnalyticsAgent.flush();
    }
}
