/*
 * Analytics events for the news screens, each built with an event name and a flag that isEnabled
 * returns. Only NEWS_HOME_VIEW is built with true, so every other constant reports itself as
 * disabled.
 */
package com.privovan.news.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

/**
 * Navigation analytics enumerations for the news section.
 */
public enum NewsAnalyticsEvent implements NhAnalyticsEvent {

    NEWS_HOME_VIEW("news_home_view", true),
    NEWS_HOME_FILTER_APPLIED("news_home_filter_applied", false),
    NEWS_DETAIL_VIEW("news_detail_view", false),
    NEWS_RELATED_ARTICLE_CLICK("news_related_article_click", false),
    NEWS_SHARED("news_shared", false);

    private final String event;
    /**
     * Doubles as the enabled flag: isEnabled returns this value.
     */
    private final boolean pageEvent;

    NewsAnalyticsEvent(String val, boolean pageEvent) {
        this.event = val;
        this.pageEvent = pageEvent;
    }

    @Override
    public boolean isEnabled() {
        return pageEvent;
    }
}
