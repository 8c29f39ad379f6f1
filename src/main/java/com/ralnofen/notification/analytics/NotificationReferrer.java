/*
 * Names the notification inbox as an analytics referrer; getReferrer returns the text key fixed on
 * the constant, not the constant's name.
 */
package com.ralnofen.notification.analytics;

import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

/**
 * Referrers of screens opened from notifications.
 */
public enum NotificationReferrer implements NhAnalyticsReferrer {
    NOTIFICATION_INBOX("notification_inbox");

    private final String referrerName;

    NotificationReferrer(String referrerName) {
        this.referrerName = referrerName;
    }

    @Override
    public String getReferrer() {
        return referrerName;
    }
}
