/*
 * Product lifecycle states, each carrying a string value identical to its constant name.
 */
package com.ralnofen.download.model.entity;

/**
 * State representing, Product Status
 *
 *
 */

public enum ProductStatus {

    NOT_IN_MYPRODUCTS("NOT_IN_MYPRODUCTS"),
    PURCHASED("PURCHASED"),
    DOWNLOADING("DOWNLOADING"),
    DOWNLOAD_CANCELLED("DOWNLOAD_CANCELLED"),
    ONDEVICE("ONDEVICE"),
    PERMANENT_DELETE_IN_PROGRESS("PERMANENT_DELETE_IN_PROGRESS"),
    PERMANENTLY_DELETED("PERMANENTLY_DELETED");

    private final String value;

    ProductStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans the values in order. An unknown or null value matches nothing and falls back to
     * PURCHASED rather than throwing, unlike valueOf.
     */
    public static ProductStatus fromValue(String value) {
        for(ProductStatus status : ProductStatus.values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return PURCHASED;
    }
}
