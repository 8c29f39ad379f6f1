/*
 * Lists the parameter keys used for inbox analytics, each carrying the name that getName returns.
 * isFlurry returns true for every constant.
 */
package com.privovan.inbox.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

public enum  InboxAnalyticsEventParam implements NhAnalyticsEventParam {

    COURSE_ID("courseId"),
    STEP_ID("stepId"),
    NEWS_ID("newsId"),
    WEB_URL("webUrl"),
    FILTER_KEY("filter_key"),
    FILTER_VALUE("filter_value"),
    /**
     * InboxAnalyticsHelper fills this single key from either the URL type or the S type.
     */
    TYPE("type"),
    WEB_TYPE("web_type");

    private final String name;

    InboxAnalyticsEventParam(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlurry() {
        return true;
    }
}
