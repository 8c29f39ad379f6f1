/*
 * Lists the four layout styles a notification can use; Java serializes each constant by name.
 */
package com.ralnofen.notification.model.entity;

import java.io.Serializable;

/**
 * Notification Layout Types.
 */
public enum NotificationLayoutType implements Serializable {
    NOTIFICATION_TYPE_SMALL,
    NOTIFICATION_TYPE_BIG_TEXT,
    NOTIFICATION_TYPE_BIG_PICTURE,
    NOTIFICATION_TYPE_BIG_TEXT_INBOX_STYLE
}
