package com.ralnofen.sdk.network.connection;

/**
 * Speed class of the active connection, as classified by NetworkUtils.getConnectionSpeed.
 */
public enum ConnectionSpeed {
    NO_CONNECTION,
    SLOW,
    AVERAGE,
    GOOD,
    FAST
}
