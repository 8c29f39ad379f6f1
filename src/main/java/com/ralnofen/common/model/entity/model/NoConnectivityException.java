package com.ralnofen.common.model.entity.model;

/**
 * Posted on the local bus when a request is not made because the device is offline.
 */
public class NoConnectivityException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoConnectivityException(String message) {
        super(message);
    }
}
