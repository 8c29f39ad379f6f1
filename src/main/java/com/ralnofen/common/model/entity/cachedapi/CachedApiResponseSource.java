package com.ralnofen.common.model.entity.cachedapi;

/**
 * Tells whether a response came from the disk cache or from the network.
 */
public enum CachedApiResponseSource {
    DISK_CACHE, NETWORK
}
