/*
 * Static entry point for tracking analytics events. `init` must run first: it stores the context
 * and app key, prepares `PreferenceStore`, and builds the shared `EventSender`. After that,
 * `trackEvent` builds an `Event` carrying the caller's data, common params and the current session
 * fields, then hands it to that sender. `flush`, `commitBatch` and `rollbackBatch` pass through to
 * the same sender, and `setAppKey` lets the key change after init. Every method that uses
 * `processor` relies on `init` having already set it.
 */
package com.melvilia.analytics.agent;

import android.content.Context;
import android.util.Log;

import com.ralnofen.sdk.network.NetworkSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalyticsAgent {
    /**
     * Volatile because it is read through `getAppKey` from other threads, such as the database
     * worker in `SqliteEventDao.updateClientIds`, while `setAppKey` may replace it.
     */
    private static volatile String appKey;
    private static EventSender processor;
    private static Context context;

    /**
     * Set only after the processor exists, so `buildEvent`'s check also guarantees that
     * `processor` is non-null.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();


    /**
     * Only the first call keeps `context` and `appKey`. A later call ignores both and only pushes
     * the new server URL and enabled flag into the existing sender, so the sender can be
     * reconfigured without being rebuilt.
     */
    public synchronized static void init(Context context, String appKey, InitParams initParams) {
        if (context == null) throw new IllegalArgumentException("Context cannot be null");
        if (initParams == null) throw new IllegalArgumentException("InitParams cannot be null");
        if (!initialized.get()) {
            AnalyticsAgent.context = context;
            // On the first init `appKey` is still null, so a null or blank key here becomes "-1".
            AnalyticsAgent.appKey = normalizeAppKey(appKey);
            PreferenceStore.init(context, "activateBeaconPreferences");
            processor = new EventSender(initParams);
            initialized.set(true);
        } else {
            processor.setServerUrl(initParams.getServerUrl());
            processor.setEnabled(initParams.getEnabled().booleanValue());
        }
    }

    /**
     * `createEvent` runs before `touchSession`, so calling this before `init` throws
     * `IllegalStateException` and leaves the session untouched. If building fails, `createEvent`
     * returns null and the event is dropped without reaching the sender.
     */
    public static void trackEvent(String eventType, String eventSubType, Map<String, Object> eventData) {
        Event event = createEvent(eventType, eventSubType, eventData);
        SessionManager.touchSession();
        if(event != null) {
            processor.addEvent(event);
        }
    }

    public static void flush() {
        processor.flush();
    }

    private static Event createEvent(String eventType, String eventSubType, Map<String, Object>
            eventData) {
        return buildEvent(eventType, eventSubType, eventData, null);
    }

    /**
     * Starts a session on demand if none exists, then layers the fields: caller data, client
     * extras, common params, then the session fields. The session id, source id and start time are
     * written last, so they overwrite same-named keys in `eventData`. Any `Throwable` while
     * building is logged only when network logging is on, and yields null.
     */
    private static Event buildEvent(String eventType, String eventSubType, Map<String, Object>
            eventData, List<Map<String, Object>> clientExtras) {
        if (!initialized.get()) {
            throw new IllegalStateException("init() should be called first");
        }
        Event event = null;
        try {
            if (SessionManager.getSessionId() == null) {
                SessionManager.startSession();
            }
            event = new Event(eventType, appKey, eventSubType);
            if (eventData != null) {
                event.putProperties(eventData);
            }
            if (clientExtras != null) {
                event.setClientExtras(clientExtras);
            }
            event.setCommonParams(CommonParams.getInstance().getParams());

            event.putProperty("session_id", SessionManager.getSessionId());

            // Only `session_source` may be supplied by the caller. It is filled from the session
            // only when `eventData` did not already set it.
            if(!event.getProperties().containsKey("session_source")) {
                event.putProperty("session_source", SessionManager.getSessionSource());
            }

            event.putProperty("session_source_id", SessionManager.getSessionSourceId());
            event.putProperty("session_start_time", SessionManager.getSessionStartTime());
        } catch (Throwable ex) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.e("AnalyticsAgent", "Error while building event");
            }
            event = null;
        }
        return event;
    }


    static void commitBatch(String batchUuid) {
        processor.commitBatch(batchUuid);
    }


    static void rollbackBatch(String batchUuid) {
        processor.rollbackBatch(batchUuid);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Update the app-key used in the beacon send
     *
     * @param newAppKey the new app-key to be used
     */

    public static synchronized void setAppKey(String newAppKey) {
        appKey = normalizeAppKey(newAppKey);
        // The flag lives in shared preferences, so `onAppKeyUpdated` fires only on the first key
        // change until those preferences are cleared. The method needs `init` to have run, because
        // it uses both `PreferenceStore` and `processor`.
        if (!PreferenceStore.getBoolean("activateSendKey", false)) {
            PreferenceStore.putBoolean("activateSendKey", true);
            processor.onAppKeyUpdated();
        }
    }


    /**
     * A null or blank input keeps the current key if that key is non-empty, and falls back to "-1"
     * otherwise. For example, "  " with a current key of "abc" yields "abc", and `null` with no
     * key yet yields "-1". A non-blank input is returned untrimmed.
     */
    private static String normalizeAppKey(String newAppKey) {
        String key = null;
        if (newAppKey == null || newAppKey.trim().isEmpty()) {
            if (appKey != null && !appKey.isEmpty()) {
                key = appKey;
            } else {
                key = "-1";
            }
        } else {
            key = newAppKey;
        }
        return key;
    }
}
