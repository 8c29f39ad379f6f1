package com.ralnofen.notification.helper;

import android.app.NotificationManager;
import android.content.Context;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.LocaleUtil;
import com.ralnofen.notification.model.entity.BaseInfo;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.NotificationLayoutType;
import com.ralnofen.notification.model.internal.database.NotificationStore;

import java.util.List;

/**
 * Helpers around shown and stored notifications.
 */
public class NotificationHelper {

    /**
     * True while the stored notification with this id is active and still in the tray.
     */
    public static boolean isNotificationActive(int id) {
        BaseModel model = NotificationStore.getInstance().getById(id);
        if (model == null || model.getBaseInfo() == null) {
            return false;
        }
        BaseInfo info = model.getBaseInfo();
        return info.getState() == 1 && !info.isRemovedFromTray();
    }

    /**
     * Fills in what a pushed base info leaves out: the big picture layout when it has a big
     * image link, otherwise the small one, and the Urdu flag from its language code.
     */
    public static void prepareBaseInfo(BaseInfo info) {
        if (CommonUtils.isNullOrBlank(info.getBigImageLink()) && CommonUtils.isNullOrBlank(info.getBigImageLinkV2())) {
            info.setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_SMALL);
        } else {
            info.setLayoutType(NotificationLayoutType.NOTIFICATION_TYPE_BIG_PICTURE);
        }
        if (info.getLanguageCode() != null) {
            info.setUrdu(LocaleUtil.isUrdu(info.getLanguageCode()).booleanValue());
        }
    }

    /**
     * Removes the notifications with these ids from the tray.
     */
    public static void cancelNotifications(Context context, List<Integer> ids) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer id : ids) {
            nm.cancel(id);
        }
    }
}
