package com.ralnofen.download.model.entity;

import java.io.Serializable;

/**
 * One product's row in the download authorization answer: its code (AuthResponseType) and the
 * server's message for it.
 */
public class DownloadResponse implements Serializable {

    private String code;
    private String message;
    private String productId;
    private String downloadUrl;
    private String licenseUrl;

    public String getCode() {
        return code;
    }

    /**
     * The product id the row answers for.
     */
    public String getId() {
        return productId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Where the product file is downloaded from, when the row authorizes the download.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Where the product's licence is downloaded from, when the row authorizes the download.
     */
    public String getLicenseUrl() {
        return licenseUrl;
    }
}
