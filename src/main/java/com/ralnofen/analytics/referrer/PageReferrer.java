package com.ralnofen.analytics.referrer;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

import java.io.Serializable;

/**
 * Where a screen was opened from: a referrer, its id and an optional sub-referrer. It travels
 * between activities under the extra key "activityReferrer".
 */
public class PageReferrer implements Serializable {

    private static final long serialVersionUID = 1L;

    private final NhAnalyticsReferrer referrer;
    private final String id;
    private NhAnalyticsReferrer subReferrer;

    public PageReferrer(NhAnalyticsReferrer referrer) {
        this(referrer, null);
    }

    public PageReferrer(NhAnalyticsReferrer referrer, String id) {
        this.referrer = referrer;
        this.id = id;
    }

    public NhAnalyticsReferrer getReferrer() {
        return referrer;
    }

    public String getId() {
        return id;
    }

    public void setSubReferrer(NhAnalyticsReferrer subReferrer) {
        this.subReferrer = subReferrer;
    }

    /**
     * The sub-referrer's name, or null when none is set.
     */
    public String getSubId() {
        return subReferrer == null ? null : subReferrer.getReferrer();
    }
}
