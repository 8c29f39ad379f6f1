package com.ralnofen.sdk.network.internal;

/**
 * Log levels: L1 request flow, L2 task flow, L3 details. tag() prefixes a log tag with the level.
 */
public enum LL {
    L1,
    L2,
    L3;

    /**
     * Example: L1.tag("ns") gives "L1-ns".
     */
    public String tag(String tag) {
        return name() + "-" + tag;
    }
}
