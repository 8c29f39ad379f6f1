package com.ralnofen.common.model.entity.model;

import com.ralnofen.common.helper.common.Constants;

/**
 * Kinds of failure that a Status reports.
 */
public enum StatusError {
    NETWORK_ERROR,
    NO_CONTENT_ERROR,
    UNEXPECTED_ERROR,
    HTTP_ERROR,
    CONVERSION_ERROR;

    /**
     * Maps a status code: 1001 (no connection) is a network error, 204 no content, 500 or a
     * blank/non-numeric code an unexpected error, and any other number an HTTP error.
     */
    public static StatusError fromCode(String code) {
        if (Constants.errorCodeFirst.equals(code)) {
            return NETWORK_ERROR;
        }
        if (Constants.httpNoContent.equals(code)) {
            return NO_CONTENT_ERROR;
        }
        if (code == null || Constants.httpInternalError.equals(code) || !code.matches("\\d+")) {
            return UNEXPECTED_ERROR;
        }
        return HTTP_ERROR;
    }
}
