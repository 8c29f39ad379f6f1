/*
 * Referrer values for the news section; each returns, through getReferrer, the string it was built
 * with, and any of them can be passed to NewsAnalyticsHelper.setReferrer.
 */
package com.privovan.news.analytics;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

/**
 * Referrer content for news section.
 */
public enum NewsReferrer implements NhAnalyticsReferrer {

    NEWS_FIRST_TAB("news_first_tab"),
    NEWS_SECOND_TAB("news_second_tab"),
    NEWS_THIRD_TAB("news_third_tab"),
    NEWS_DETAIL("news_detail");

    private final String referrerName;

    NewsReferrer(String referrerName) {
        this.referrerName = referrerName;
    }

    @Override
    public String getReferrer() {
        return referrerName;
    }
}
