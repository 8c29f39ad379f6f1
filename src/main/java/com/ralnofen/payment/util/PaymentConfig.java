/*
 * Keeps the base url from a PaymentRequestBuilder in one static instance. init must run before
 * getInstance, which throws IllegalStateException until then, and each later init replaces the
 * instance.
 */
package com.ralnofen.payment.util;

/**
 * Singleton holding the configured base url
 */
public class PaymentConfig {
    private String downloadUrl;

    public static synchronized PaymentConfig init(PaymentRequestBuilder builder) {
        instance = new PaymentConfig(builder);
        return instance;
    }

    public static PaymentConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Download Url's not yet Initialized");
        }
        return instance;
    }

    private static PaymentConfig instance;

    private PaymentConfig(PaymentRequestBuilder builder) {
        this.downloadUrl = builder.url;
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }
}
