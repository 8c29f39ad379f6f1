/*
 * Forwards debug and error messages to android.util.Log only when SDK debugging is on, returning
 * Log's result, or 0 when off.
 */
package com.ralnofen.sdk.network.internal;

import android.util.Log;

import com.ralnofen.sdk.network.NetworkSdk;

/**
 * Wrapper around android.util.Log Logging but only when NetworkSdk.isDebugEnabled() is true
 *
 */
public class NetworkLog {

    /**
     * Read once when the class loads, so turning debugging on or off afterwards has no effect
     * here.
     */
    private static final boolean enabled = NetworkSdk.isDebugEnabled();

    public static boolean isEnabled() {
        return enabled;
    }

    public static int debug(String tag, String msg) {
        return enabled ? Log.d(tag, msg) : 0;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return enabled ? Log.d(tag, msg, tr) : 0;
    }

    public static int error(String tag, String msg) {
        return enabled ? Log.e(tag, msg) : 0;
    }

    public static int error(String tag, String msg, Exception e) {
        return enabled ? Log.e(tag, msg, e) : 0;
    }

    /**
     * Logs a non-null exception with its stack trace, using its message as text or toString() when
     * the message is null. Returns 0 when disabled or when e is null.
     */
    public static int logException(Exception e) {

        int result = 0;

        if (enabled && e != null) {
            if (e.getMessage() != null) {
                result = Log.e(LL.L3.tag("Caught Exception"), e.getMessage(), e);
            } else {
                result = Log.e(LL.L3.tag("Caught Exception"), e.toString(), e);
            }
        }

        return result;
    }

}
