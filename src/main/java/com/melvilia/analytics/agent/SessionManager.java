/*
 * Holds one process-wide analytics session in static fields. `startSessionWithSource` opens it at
 * most once until `endSession` clears it. `touchSession` moves the last-activity time, and the
 * getters feed the session fields that `AnalyticsAgent.buildEvent` copies into every event. All
 * times are stored in whole seconds.
 */
package com.melvilia.analytics.agent;

import java.util.concurrent.atomic.AtomicBoolean;

public class SessionManager {
    private static String sessionId;
    private static long lastActivityTime;
    private static long sessionStartTime;
    private static AtomicBoolean started = new AtomicBoolean();
    private static String sessionSource;
    private static String sessionSourceId;


    public static void startSession() {
        startSessionWithSource("organic", null);
    }

    /**
     * While a session is open, the source arguments are ignored and only the activity time moves.
     * A null or empty source becomes "organic", and the start time equals the first activity time.
     */
    public static void startSessionWithSource(String sessionSource, String sessionSourceId) {
        if (!started.get()) {
            long ts = Utils.currentTimeMillis();
            lastActivityTime = ts / 1000;
            sessionStartTime = lastActivityTime;
            sessionId = DateFormatter.format(ts).toString();
            SessionManager.sessionSource = (sessionSource == null || sessionSource.isEmpty()) ?
                    "organic" : sessionSource;
            SessionManager.sessionSourceId = sessionSourceId;
            started.set(true);
        } else {
            touchSession();
        }
    }

    public static void touchSession() {
        lastActivityTime = Utils.currentTimeMillis() / 1000;

    }

    /**
     * `sessionStartTime` is not cleared, so `getSessionStartTime` keeps returning the old
     * session's start until the next session begins.
     */
    public static void endSession() {
        sessionId = null;
        sessionSource = null;
        sessionSourceId = null;
        lastActivityTime = 0;
        started.set(false);
    }


    public static String getSessionId() {
        return sessionId;
    }


    public static long getLastActivityTime() {
        return lastActivityTime;
    }

    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    public static String getSessionSource() {
        return sessionSource;
    }

    public static String getSessionSourceId() {
        return sessionSourceId;
    }

}
