/*
 * Collects the settings for DownloadUrls.initialize through chainable setters. The fields are
 * package-private so the DownloadUrls constructor reads them directly, and any field never set
 * stays null.
 */
package com.ralnofen.download.helper;

import com.ralnofen.download.model.entity.ImageDimenQualityEntity;

/**
 * Builder for DownloadUrls
 *
 */

public class DownloadUrlsBuilder {

    String downloadBaseUrl;
    String paymentBaseUrl;
    String imageBaseUrl;
    ImageDimenQualityEntity imageDimens;

    /**
     * Each setter returns this, so calls can be chained before the builder is passed to
     * initialize.
     */
    public DownloadUrlsBuilder setDownloadBaseUrl(String downloadBaseUrl) {
        this.downloadBaseUrl = downloadBaseUrl;
        return this;
    }

    public DownloadUrlsBuilder setPaymentBaseUrl(String paymentBaseUrl) {
        this.paymentBaseUrl = paymentBaseUrl;
        return this;
    }

    public DownloadUrlsBuilder setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
        return this;
    }

    public DownloadUrlsBuilder setImageDimens(ImageDimenQualityEntity imageDimens) {
        this.imageDimens = imageDimens;
        return this;
    }
}
