/*
 * Contract for an event parameter: the name used as its map key, and whether AttributeFilter keeps
 * it for Flurry.
 */
package com.ralnofen.analytics.entity;

public interface NhAnalyticsEventParam {
    String getName();
    boolean isFlurry();
}
