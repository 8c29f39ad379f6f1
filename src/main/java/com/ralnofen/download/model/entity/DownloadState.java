/*
 * Download lifecycle states. Each state carries a name string, which SqliteDownloadDao writes into
 * the download table. fromName ignores case and returns NONE for a null name or one that matches
 * no constant, so such a stored value loads as NONE.
 */
package com.ralnofen.download.model.entity;

/**
 * Description : Download state. One type for both download stacks (this library's
 * ProductDownloader and the app's com.privovan.download tasks).
 */
public enum DownloadState {
    NONE("NONE"),
    WAITING_LOGIN("WAITING_LOGIN"),
    WAITING_AUTHORIZATION("WAITING_AUTHORIZATION"),
    WAITING_AUTHORIZATION_LOGIN("WAITING_AUTHORIZATION_LOGIN"),
    AUTHORIZATION_SUCCESSFUL("AUTHORIZATION_SUCCESSFUL"),
    WAITING_PRODUCT_SYNC("WAITING_PRODUCT_SYNC"),
    WAITING_LICENSE_DOWNLOAD("WAITING_LICENSE_DOWNLOAD"),
    WAITING_PRODUCT_DOWNLOAD("WAITING_PRODUCT_DOWNLOAD"),
    COMPLETED("COMPLETED"),
    FAILED("FAILED"),
    DELETED("DELETED");

    private final String name;

    DownloadState(String name) {
        this.name = name;
    }

    public static DownloadState fromName(String name) {
        for (DownloadState state : values()) {
            if (state.name.equalsIgnoreCase(name)) {
                return state;
            }
        }
        return NONE;
    }

    /**
     * Paired with fromName: a name written from here and read back gives the same constant.
     */
    public String getName() {
        return name;
    }
}
