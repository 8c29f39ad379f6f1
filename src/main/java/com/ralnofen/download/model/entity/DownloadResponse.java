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
}
