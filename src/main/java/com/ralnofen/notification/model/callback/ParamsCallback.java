package com.ralnofen.notification.model.callback;

/**
 * Callback for all required parameters for notifications.
 */
public interface ParamsCallback {
    /**
     * Delivers all four notification values together in one call.
     */
    void onParams(String title, String text, String imageUrl, boolean isPrivate);
}
