/*
 * Static helpers that turn news-screen actions into analytics events. Each tracker puts the tab
 * name and any item ids into a local map keyed by NewsAnalyticsEventParam, sets the action on the
 * NhAnalyticsAppState singleton, then passes the event, the PRIVOVAN section and the map to
 * AnalyticsClient.logEvent. setReferrer writes to that same singleton, so a referrer set before a
 * tracker call is held in the state alongside the action the tracker sets.
 */
package com.privovan.news.analytics;

import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.analytics.entity.NhAnalyticsUserAction;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics helper for the news section.
 */
public class NewsAnalyticsHelper {

    /**
     * Each tracker builds a fresh param map, sets the user action to CLICK on the shared
     * NhAnalyticsAppState, and logs under the PRIVOVAN section.
     */
    public static void trackFilterApplied(String sectionName, String eventFilter) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(NewsAnalyticsEventParam.TAB_NAME, sectionName);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);

        // Added after the action is set; the order does not matter because the map is local and
        // nothing reads it until logEvent receives it.
        params.put(NewsAnalyticsEventParam.FILTERED_ON, eventFilter);
        AnalyticsClient.logEvent(NewsAnalyticsEvent.NEWS_HOME_FILTER_APPLIED, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    /**
     * Logs NEWS_HOME_VIEW, the one NewsAnalyticsEvent built with pageEvent true, with the tab name
     * as its only param.
     */
    public static void trackHomeView(String sectionName) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(NewsAnalyticsEventParam.TAB_NAME, sectionName);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);

        AnalyticsClient.logEvent(NewsAnalyticsEvent.NEWS_HOME_VIEW, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    /**
     * CategoryId goes under ITEM_CATEGORY; null arguments are stored as null values, which HashMap
     * accepts.
     */
    public static void trackDetailView(String sectionName, String articleId, String articleSource, String CategoryId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(NewsAnalyticsEventParam.TAB_NAME, sectionName);
        params.put(NewsAnalyticsEventParam.ITEM_ID, articleId);
        params.put(NewsAnalyticsEventParam.ITEM_SOURCE, articleSource);
        params.put(NewsAnalyticsEventParam.ITEM_CATEGORY, CategoryId);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);

        AnalyticsClient.logEvent(NewsAnalyticsEvent.NEWS_DETAIL_VIEW, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    /**
     * Sends the same four params as trackDetailView plus relatedArticleId under ITEM_RELATED_ID,
     * logged as NEWS_RELATED_ARTICLE_CLICK.
     */
    public static void trackRelatedArticleClick(String sectionName, String articleId, String articleSource, String CategoryId, String relatedArticleId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(NewsAnalyticsEventParam.TAB_NAME, sectionName);
        params.put(NewsAnalyticsEventParam.ITEM_ID, articleId);
        params.put(NewsAnalyticsEventParam.ITEM_SOURCE, articleSource);
        params.put(NewsAnalyticsEventParam.ITEM_CATEGORY, CategoryId);
        params.put(NewsAnalyticsEventParam.ITEM_RELATED_ID, relatedArticleId);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);

        AnalyticsClient.logEvent(NewsAnalyticsEvent.NEWS_RELATED_ARTICLE_CLICK, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    /**
     * Logs nothing; it only updates the shared state, so the referrer affects whatever reads that
     * state afterwards.
     */
    public static void setReferrer(NhAnalyticsReferrer referrer) {
        NhAnalyticsAppState.getInstance().setReferrer(referrer);
    }
}
