package com.ralnofen.sdk.network.connection;

/**
 * Posted on NetworkSdk's event bus when the connection speed changes.
 */
public class ConnectionSpeedChangedEvent {

    private final ConnectionSpeed connectionSpeed;

    public ConnectionSpeedChangedEvent(ConnectionSpeed connectionSpeed) {
        this.connectionSpeed = connectionSpeed;
    }

    public ConnectionSpeed getConnectionSpeed() {
        return connectionSpeed;
    }
}
