/*
 * Two origins a response can have: the local disk cache or the network.
 */
package com.privovan.news.model.entities;

public enum CachedApiResponseSource {
    DISK_CACHE, NETWORK
}
