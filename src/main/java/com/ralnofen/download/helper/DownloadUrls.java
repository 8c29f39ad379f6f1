/*
 * Holds the download, payment and image base URLs and the image dimension settings as a
 * process-wide singleton. initialize must run before getInstance, which throws
 * IllegalStateException until then.
 */
package com.ralnofen.download.helper;

import com.ralnofen.download.model.entity.ImageDimenQualityEntity;

/**
 * Download & Payment URL mapping.
 *
 */

public class DownloadUrls {

    private String downloadBaseUrl;
    private String paymentBaseUrl;
    private String imageBaseUrl;
    private ImageDimenQualityEntity imageDimens;

    private static DownloadUrls instance;

    /**
     * Copies the builder's fields once, so later changes to the builder do not reach this
     * instance.
     */
    private DownloadUrls(DownloadUrlsBuilder b){
        this.downloadBaseUrl = b.downloadBaseUrl;
        this.paymentBaseUrl = b.paymentBaseUrl;
        this.imageBaseUrl = b.imageBaseUrl;
        this.imageDimens = b.imageDimens;
    }

    /**
     * Get the instance of this object. If
     * it is not yet initialized then throw exception
     */
    public static DownloadUrls getInstance(){

        if(instance == null){
            throw new IllegalStateException("Download Url's not yet Initialized");
        }

        return instance;
    }

    /**
     * Initialize the settings
     */
    public static synchronized DownloadUrls initialize(DownloadUrlsBuilder b){
        // Each call replaces any earlier instance. Holders of the old instance keep its values.
        instance = new DownloadUrls(b);
        return instance;
    }

    public String getDownloadBaseUrl() {
        return downloadBaseUrl;
    }

    public String getPaymentBaseUrl() {
        return paymentBaseUrl;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public ImageDimenQualityEntity getImageDimens() {
        return imageDimens;
    }
}
