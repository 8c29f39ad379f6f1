/*
 * Runs as an IntentService that handles each intent on a worker thread, choosing its work by the
 * "event" string extra. reportBookUsageLogs starts it with report_book_usage_logs, which
 * onHandleIntent accepts but does nothing with. book_reader_analytics_events passes a serialized
 * event, section and parameter map to AnalyticsClient.logEvent, and flush_analytics_event calls
 * AnalyticsClient.flush.
 */
package com.privovan.epubreader.helper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsEvent;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.common.CommonUtils;

import java.io.Serializable;
import java.util.Map;

public class OtherProcessCallbackService extends IntentService {
    public OtherProcessCallbackService() {
        // Passes the class's string form as the name of the worker thread.
        super(OtherProcessCallbackService.class.toString());
    }

    public OtherProcessCallbackService(String name) {
        super(name);
    }

    public static void reportBookUsageLogs() {
        // Uses the application context, so the service can be started from anywhere without an
        // activity.
        Context context = CommonUtils.getApplication();
        Intent intent = new Intent(context, OtherProcessCallbackService.class);
        intent.putExtra("event", "report_book_usage_logs");
        CommonUtils.getApplication().startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception, including one from a missing bundle or event string, is swallowed, so a
        // bad intent just ends the call.
        try {
            Bundle bundle = intent.getExtras();
            String event = bundle.getString("event");
            if (event.equals("report_book_usage_logs")) {
                // No action for this event.
            } else if (event.equals("book_reader_analytics_events")) {
                AnalyticsEventData eventData = (AnalyticsEventData) bundle.getSerializable("analytics_event_data");
                AnalyticsClient.logEvent(eventData.nhAnalyticsEvent, eventData.nhAnalyticsEventSection, eventData.paramObjectMap);
            } else if (event.equals("flush_analytics_event")) {
                AnalyticsClient.flush();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Carries one analytics call; it is Serializable so it can travel in the analytics_event_data
     * extra.
     */
    private static class AnalyticsEventData implements Serializable {
        private NhAnalyticsEvent nhAnalyticsEvent;
        private NhAnalyticsEventSection nhAnalyticsEventSection;
        private Map<NhAnalyticsEventParam, Object> paramObjectMap;
    }
}
