package com.ralnofen.notification.model.callback;

/**
 * Callback for string value.
 */
public interface StringCallback {
    /**
     * Single abstract method, so callers can pass a lambda.
     */
    void onResult(String result);
}
