/*
 * Names the four payment analytics events. Each constant passes false, which isEnabled() returns,
 * so every one reports itself as not enabled.
 */
package com.privovan.home.analytics.payment;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

public enum PaymentEvent implements NhAnalyticsEvent {
    PAYMENT_LOADED(false),
    PAYMENT_START(false),
    PAYMENT_SUCCESSFUL(false),
    PAYMENT_FAILED(false);

    private final boolean pageEvent;

    PaymentEvent(boolean pageEvent) {
        this.pageEvent = pageEvent;
    }

    @Override
    public boolean isEnabled() {
        return pageEvent;
    }
}
