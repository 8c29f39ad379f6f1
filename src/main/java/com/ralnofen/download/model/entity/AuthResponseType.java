/*
 * Maps authorization reply codes to outcomes; fromName ignores case, so "auth01" gives
 * UNAUTHORIZED_REQUEST, and any unmatched or null code gives UNKNOWN_ERROR.
 */
package com.ralnofen.download.model.entity;

/**
 * Description : Authorization process response types.
 */
public enum AuthResponseType {
    DOWNLOAD_LIMIT_EXCEEDED("DNLD1"),
    REDIRECT_TO_PAYMENT("DNLD2"),
    SERVER_ERROR("DNLD3"),
    NOT_ENOUGH_STORAGE_AVAILABLE_ERROR("NESAE2"),
    UNKNOWN_ERROR("unknown_error"),
    UNAUTHORIZED_REQUEST("AUTH01"),
    SESSION_TIME_OUT("AUTH02"),
    SUCCESSFUL("200");


    private String name;

    AuthResponseType(String name) {
        this.name = name;
    }

    public static AuthResponseType fromName(String name) {
        for (AuthResponseType state : values()) {
            if (state.name.equalsIgnoreCase(name)) {
                return state;
            }
        }
        return  UNKNOWN_ERROR;
    }
}
