/*
 * Builds parameter maps and logs inbox analytics events through AnalyticsClient under the PRIVOVAN
 * section. The home view and home click trackers set the shared app state's user action to CLICK
 * before logging. The delivered-notification tracker copies only the non-blank fields of a
 * navigation model into its map. setReferrer writes the referrer into the same shared app-state
 * singleton.
 */
package com.privovan.inbox.analytics;

import com.privovan.news.analytics.NewsAnalyticsEventParam;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppEvent;
import com.ralnofen.analytics.entity.NhAnalyticsAppEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.analytics.entity.NhAnalyticsUserAction;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.notification.model.entity.TestPrepNavModel;

import java.util.HashMap;
import java.util.Map;

public class InboxAnalyticsHelper {

    public static void trackHomeView(String tabName) {

        // TAB_NAME and ITEM_ID come from the news parameter enum, not from
        // InboxAnalyticsEventParam.
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(NewsAnalyticsEventParam.TAB_NAME, tabName);

        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);

        AnalyticsClient.log(InboxAnalyticsEvent.INBOX_HOME_VIEW, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    public static void trackHomeClick(String tabName, String itemId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(NewsAnalyticsEventParam.TAB_NAME, tabName);
        params.put(NewsAnalyticsEventParam.ITEM_ID, itemId);

        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);

        AnalyticsClient.log(InboxAnalyticsEvent.INBOX_HOME_CLICK, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    /**
     * navModel must not be null, because its getters are called with no check. num is always
     * added, even when every other field is skipped.
     */
    public static void trackNotificationDelivered(TestPrepNavModel navModel, int num) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        // Each field below is put only when its isNullOrBlank check fails, so a blank field leaves
        // its key out of the map.
        if (!CommonUtils.isNullOrBlank(navModel.getCourseId())) {
            params.put(InboxAnalyticsEventParam.COURSE_ID, navModel.getCourseId());
        }

        if (!CommonUtils.isNullOrBlank(navModel.getStepId())) {
            params.put(InboxAnalyticsEventParam.STEP_ID, navModel.getStepId());
        }

        if (!CommonUtils.isNullOrBlank(navModel.getFilterKey())) {
            params.put(InboxAnalyticsEventParam.FILTER_KEY, navModel.getFilterKey());
        }

        if (!CommonUtils.isNullOrBlank(navModel.getFilterName())) {
            params.put(InboxAnalyticsEventParam.FILTER_VALUE, navModel.getFilterName());
        }

        if (!CommonUtils.isNullOrBlank(navModel.getUrlType())) {
            params.put(InboxAnalyticsEventParam.TYPE, navModel.getUrlType());
        }

        if (!CommonUtils.isNullOrBlank(navModel.getWebUrl())) {
            params.put(InboxAnalyticsEventParam.WEB_URL, navModel.getWebUrl());
        }

        // Both the URL type and the S type write the TYPE key. When both are non-blank, the S type
        // is put later and replaces the URL type in the map.
        if (!CommonUtils.isNullOrBlank(navModel.getSType())) {
            params.put(InboxAnalyticsEventParam.TYPE, navModel.getSType());
        }

        // The info null check guards getBaseInfo() before the id and layout are read.
        if (navModel.getBaseInfo() != null && !CommonUtils.isNullOrBlank(String.valueOf(navModel.getBaseInfo().getNotificationId()))) {
            params.put(NhAnalyticsAppEventParam.NOTIFICATION_ID, navModel.getBaseInfo().getNotificationId());
        }

        if (navModel.getBaseInfo() != null && !CommonUtils.isNullOrBlank(String.valueOf(navModel.getBaseInfo().getLayoutType()))) {
            params.put(NhAnalyticsAppEventParam.NOTIFICATION_LAYOUT, navModel.getBaseInfo().getLayoutType());
        }

        // The count goes in without any check, so every delivered event carries it, whatever value
        // the caller passed.
        params.put(NhAnalyticsAppEventParam.NOTIFICATION_NUM, num);

        // Logs the library's NOTIFICATION_DELIVERED app event rather than an InboxAnalyticsEvent
        // constant.
        AnalyticsClient.log(NhAnalyticsAppEvent.NOTIFICATION_DELIVERED, NhAnalyticsEventSection.PRIVOVAN, params);

    }

    /**
     * To set Referrer in analytics
     */
    public static void setReferrer(NhAnalyticsReferrer referrer) {
        // The referrer is stored in the same app-state singleton whose user action the track
        // methods set.
        NhAnalyticsAppState.getInstance().setReferrer(referrer);
    }
}
