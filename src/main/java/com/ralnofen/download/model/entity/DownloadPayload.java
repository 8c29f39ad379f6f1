package com.ralnofen.download.model.entity;

/**
 * The Payload that needs to be passed to the Download functions. The parameters are:
 * productId, storetype, parentId and binary version in the form of string
 *
 */

public class DownloadPayload {

    // Default binary version
    private static final String BINARY_VERSION = "NORMAL";

    private final String productId;
    private final String parentId;
    private final String storeType;
    private final String binaryVersion;

    /**
     * storeType comes before parentId here, unlike the field order. All four parameters are
     * Strings, so swapped arguments still compile.
     */
    public DownloadPayload(String productId, String storeType, String parentId, String version) {
        this.productId = productId;
        this.parentId = parentId;
        this.storeType = storeType;
        this.binaryVersion = version;
    }

    /**
     * Payloads built from a Downloadable always use binary version "NORMAL".
     */
    public DownloadPayload(Downloadable product) {
        this(product.getId(), product.getStoreType(), product.getParentId(), BINARY_VERSION);
    }

    public String getProductId() {
        return productId;
    }
}
