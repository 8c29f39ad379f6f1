package com.ralnofen.payment.util;

/**
 * Builder holding the base url used by {@link PaymentConfig}
 */
public class PaymentRequestBuilder {
    /**
     * Package-private so PaymentConfig can read it when it is constructed.
     */
    String url;

    public PaymentRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
