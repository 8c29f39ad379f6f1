package com.ralnofen.sdk.network.connection;

import android.content.Context;

import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.internal.NetworkUtils;

/**
 * Watches the connection speed around requests. When a request finishes and the speed differs
 * from the last one seen, a ConnectionSpeedChangedEvent is posted on NetworkSdk's event bus.
 */
public class ConnectionMonitor {

    private static final ConnectionMonitor instance = new ConnectionMonitor();

    private volatile ConnectionSpeed lastSpeed;

    private ConnectionMonitor() {
    }

    public static ConnectionMonitor getInstance() {
        return instance;
    }

    /**
     * The current speed, which also becomes the last speed seen.
     */
    public ConnectionSpeed getConnectionSpeed(Context context) {
        lastSpeed = NetworkUtils.getConnectionSpeed(context);
        return lastSpeed;
    }

    /**
     * Same as getConnectionSpeed: the quality is the speed class.
     */
    public ConnectionSpeed getConnectionQuality(Context context) {
        return getConnectionSpeed(context);
    }

    /**
     * Nothing is measured at the start; the speed is checked when the request finishes.
     */
    public void requestStarted() {
    }

    public synchronized void requestFinished() {
        ConnectionSpeed previous = lastSpeed;
        ConnectionSpeed speed = getConnectionSpeed(NetworkSdk.getContext());
        if (previous != null && speed != previous) {
            NetworkSdk.getEventBus().post(new ConnectionSpeedChangedEvent(speed));
        }
    }
}
