/*
 * Keeps one shared state object whose fields are written by synchronized setters and read together
 * by getStateParams, which turns them into a new map of event params. AnalyticsClient.log merges
 * that map into every event after the common params and before the caller's params, so a caller's
 * value for the same key replaces the one from this state.
 */
package com.ralnofen.analytics.entity;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide analytics state: the current referrer, the referrer of the next event, the
 * session source and the last user action. Setters return this so that calls can be chained.
 */
public class NhAnalyticsAppState {

    /**
     * Built when the class loads, so getInstance needs no lock and every caller gets this same
     * object.
     */
    private static final NhAnalyticsAppState instance = new NhAnalyticsAppState();

    /**
     * Sent as its enum name under REFERRER_ACTION.
     */
    private NhAnalyticsUserAction action;
    private NhAnalyticsReferrer referrer;
    private String referrerId;
    private String subReferrerId;
    /**
     * Goes out as EVENT_ATTRIBUTION and EVENT_ATTRIBUTION_ID, apart from the page referrer fields.
     */
    private NhAnalyticsReferrer eventReferrer;
    private String eventReferrerId;
    private NhAnalyticsReferrer sessionSource;
    private String sessionSourceId;
    private NhAnalyticsReferrer installReferrer;

    private NhAnalyticsAppState() {
    }

    public static NhAnalyticsAppState getInstance() {
        return instance;
    }

    /**
     * The setters and getStateParams share this object's lock, so getStateParams reads all fields
     * in one pass with no setter running. A chain of setters still takes and drops the lock on
     * each call, so another thread's read can land between two links of a chain.
     */
    public synchronized NhAnalyticsAppState setAction(NhAnalyticsUserAction action) {
        this.action = action;
        return this;
    }

    /**
     * Passing null clears the value, and REFERRER then drops out of later params.
     */
    public synchronized NhAnalyticsAppState setReferrer(NhAnalyticsReferrer referrer) {
        this.referrer = referrer;
        return this;
    }

    public synchronized NhAnalyticsAppState setReferrerId(String referrerId) {
        this.referrerId = referrerId;
        return this;
    }

    public synchronized NhAnalyticsAppState setSubReferrerId(String subReferrerId) {
        this.subReferrerId = subReferrerId;
        return this;
    }

    public synchronized NhAnalyticsAppState setEventReferrer(NhAnalyticsReferrer eventReferrer) {
        this.eventReferrer = eventReferrer;
        return this;
    }

    public synchronized NhAnalyticsAppState setEventReferrerId(String eventReferrerId) {
        this.eventReferrerId = eventReferrerId;
        return this;
    }

    public synchronized NhAnalyticsAppState setSessionSource(NhAnalyticsReferrer sessionSource) {
        this.sessionSource = sessionSource;
        return this;
    }

    public synchronized NhAnalyticsAppState setSessionSourceId(String sessionSourceId) {
        this.sessionSourceId = sessionSourceId;
        return this;
    }

    public synchronized NhAnalyticsAppState setInstallReferrer(NhAnalyticsReferrer installReferrer) {
        this.installReferrer = installReferrer;
        return this;
    }

    /**
     * The state as event params; values not set are left out. Referrers are given by name.
     */
    public synchronized Map<NhAnalyticsEventParam, Object> getStateParams() {
        // A new map on each call, so AnalyticsClient.log can add to it without changing this
        // state.
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        // A null field becomes a null value here, and putIfSet then skips the key. For example,
        // with only referrerId set to "42", the map holds just REFERRER_ID -> "42".
        putIfSet(params, NhAnalyticsAppEventParam.REFERRER_ACTION, action == null ? null : action.name());
        putIfSet(params, NhAnalyticsAppEventParam.REFERRER, referrer == null ? null : referrer.getReferrer());
        putIfSet(params, NhAnalyticsAppEventParam.REFERRER_ID, referrerId);
        putIfSet(params, NhAnalyticsAppEventParam.SUB_REFERRER_ID, subReferrerId);
        putIfSet(params, NhAnalyticsAppEventParam.EVENT_ATTRIBUTION, eventReferrer == null ? null : eventReferrer.getReferrer());
        putIfSet(params, NhAnalyticsAppEventParam.EVENT_ATTRIBUTION_ID, eventReferrerId);
        putIfSet(params, NhAnalyticsAppEventParam.SESSION_SOURCE, sessionSource == null ? null : sessionSource.getReferrer());
        putIfSet(params, NhAnalyticsAppEventParam.SESSION_SOURCE_ID, sessionSourceId);
        return params;
    }

    /**
     * Keeps null out of the map, so a key that is present always means the value was set.
     */
    private static void putIfSet(Map<NhAnalyticsEventParam, Object> params, NhAnalyticsEventParam key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
