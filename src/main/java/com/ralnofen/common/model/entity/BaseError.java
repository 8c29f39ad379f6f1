/*
 * Holds an error message with a status kept as text. The one-argument constructor uses the
 * internal-error constant, and the int constructor stores the number's decimal string.
 */
package com.ralnofen.common.model.entity;

import com.ralnofen.common.helper.common.Constants;

public class BaseError {

    private final String message;
    private final String status;

    public BaseError(String message) {
        this.message = message;
        status = Constants.httpInternalError;
    }

    public BaseError(String message, int status) {
        this.message = message;
        this.status = String.valueOf(status);
    }


    public String getMessage() {
        return message;
    }

    /**
     * Integer.parseInt throws unless status is numeric text, which holds whenever the int
     * constructor built this object.
     */
    public int getStatusCode() {
        return Integer.parseInt(status);
    }

    public String getStatus() {
        return status;
    }
}
