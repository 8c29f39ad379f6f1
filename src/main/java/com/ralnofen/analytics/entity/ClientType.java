package com.ralnofen.analytics.entity;

/**
 * Kinds of analytics client, FLURRY or RALNOFEN.
 */
public enum ClientType {
    FLURRY,
    RALNOFEN;
}
