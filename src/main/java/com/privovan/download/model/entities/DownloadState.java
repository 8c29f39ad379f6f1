package com.privovan.download.model.entities;

/**
 * Description : Download state.
 */
public enum DownloadState {
    NONE("NONE"),
    WAITING_AUTHORIZATION("WAITING_AUTHORIZATION"),
    WAITING_AUTHORIZATION_LOGIN("WAITING_AUTHORIZATION_LOGIN"),
    WAITING_LICENSE_DOWNLOAD("WAITING_LICENSE_DOWNLOAD"),
    WAITING_PRODUCT_DOWNLOAD("WAITING_PRODUCT_DOWNLOAD"),
    COMPLETED("COMPLETED"),
    FAILED("FAILED");

    private final String name;

    DownloadState(String name) {
        this.name = name;
    }

    /**
     * Lookup ignores case; a null or unknown name falls back to NONE.
     */
    public static DownloadState fromName(String name) {
        for (DownloadState state : values()) {
            if (state.name.equalsIgnoreCase(name)) {
                return state;
            }
        }
        return NONE;
    }

    /**
     * This string is what the database stores and what fromName reads back.
     */
    public String getName() {
        return name;
    }
}
