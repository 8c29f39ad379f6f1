package com.privovan.news.model.entities;

/**
 * Marker type that bounds what ApiCacheLoader and ApiResultListener handle.
 */
public interface CachedApiData {
}
