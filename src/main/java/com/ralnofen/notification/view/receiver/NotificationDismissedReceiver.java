/*
 * Reacts to a broadcast by marking a notification as removed from the tray in NotificationStore,
 * either the grouped inbox entry or the single item keyed by the serialized BaseInfo extra. It
 * then logs a DELETE notification-action analytics event built from that BaseInfo.
 */
package com.ralnofen.notification.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppEvent;
import com.ralnofen.analytics.entity.NhAnalyticsAppEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.analytics.entity.NhAnalyticsUserAction;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.notification.model.entity.BaseInfo;
import com.ralnofen.notification.model.internal.database.NotificationStore;

import java.util.HashMap;
import java.util.Map;

public class NotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            BaseInfo baseInfo = (BaseInfo) intent.getExtras().getSerializable("com.ralnofen.notification.id");
            // The "NotificationInbox" flag defaults to false, so an intent without it is handled
            // as a single dismissal keyed by the BaseInfo unique id.
            boolean collapse = intent.getBooleanExtra("NotificationInbox", false);
            if (collapse) {
                NotificationStore.getInstance().markGroupedRemovedFromTray();
            } else {
                NotificationStore.getInstance().markRemovedFromTray(baseInfo.getUniqueId());
            }

            // Analytics runs only with a BaseInfo; id and layout are added only when non-blank, so
            // an event may carry just the action.
            if (baseInfo != null) {
                Map<NhAnalyticsEventParam, Object> map = new HashMap<>();
                map.put(NhAnalyticsAppEventParam.NOTIFICATION_ACTION, NhAnalyticsUserAction.DELETE.name());

                if (!CommonUtils.isNullOrBlank(baseInfo.getNotificationId())) {
                    map.put(NhAnalyticsAppEventParam.NOTIFICATION_ID, baseInfo.getNotificationId());
                }

                if (baseInfo.getLayoutType() != null && !CommonUtils.isNullOrBlank(baseInfo.getLayoutType().name())) {
                    map.put(NhAnalyticsAppEventParam.NOTIFICATION_LAYOUT, baseInfo.getLayoutType().name());
                }
                AnalyticsClient.logEvent(NhAnalyticsAppEvent.NOTIFICATION_ACTION, NhAnalyticsEventSection.NOTIFICATION, map);
            }
        } catch (Exception e) {
            // A missing extras bundle, an extra of another type or a failing store call ends here
            // and is only logged, not rethrown.
            Logger.logException(e);
        }
    }
}
