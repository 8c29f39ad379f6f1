package com.privovan.profile.helper;

import android.webkit.JavascriptInterface;

/**
 * Utility class to communicate javascript commands to {@link SessionExpiryListener}
 */
public class SessionExpiryBridge {
    private final SessionExpiryListener callback;

    public SessionExpiryBridge(final SessionExpiryListener callback) {
        this.callback = callback;
    }

    /**
     * @see {@link SessionExpiryListener#onSessionExpired(int)}
     */
    @JavascriptInterface
    public void sessionExpired(final int status) {
        // WebView calls this on a background thread, so the listener must post any UI work itself.
        callback.onSessionExpired(status);
    }
}
