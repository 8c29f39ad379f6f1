package com.ralnofen.notification.model.callback;

/**
 * Callback for all required parameters for notifications.
 */
public interface ParamsCallback {
    /**
     * Delivers all four notification values together in one call.
     */
    void onParams(String url, String deviceId, String registrationId, boolean enablePush);
}
