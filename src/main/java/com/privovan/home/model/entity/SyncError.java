/*
 * Maps server error code strings to error kinds, with CODE_UNKNOWN as the fallback.
 */
package com.privovan.home.model.entity;

public enum SyncError {

    CODE_DEVICE_EXCEEDED("DEVICE_LIMIT"),
    CODE_UNKNOWN("UNKNOWN");

    private final String code;

    SyncError(String code) {
        this.code = code;
    }

    /**
     * The match ignores case, so "device_limit" gives CODE_DEVICE_EXCEEDED; code must be non-null
     * because equalsIgnoreCase is called on it.
     */
    public static SyncError fromValue(String code) {
        for (SyncError error : values()) {
            if (code.equalsIgnoreCase(error.code)) {
                return error;
            }
        }
        return CODE_UNKNOWN;
    }
}
