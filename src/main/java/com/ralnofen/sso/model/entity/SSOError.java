package com.ralnofen.sso.model.entity;

/**
 * Error codes the sign-on server puts in the status of a failed request.
 */
public enum SSOError {
    CODE_AUTH_FAILED("AUTH01"),
    CODE_LOGIN_RETRIES_EXHAUSTED("AUTH02"),
    CODE_INVALID_EMAIL_ADDRESS("EMAIL01"),
    CODE_EMAIL_ALREADY_EXISTS("EMAIL02"),
    CODE_INVALID_PASSWORD("PWD01"),
    UNKNOWN("");

    private final String code;

    SSOError(String code) {
        this.code = code;
    }

    /**
     * A null or unknown code yields UNKNOWN, so a switch over the result never sees null.
     */
    public static SSOError fromCode(String code) {
        for (SSOError error : values()) {
            if (error.code.equals(code)) {
                return error;
            }
        }
        return UNKNOWN;
    }
}
