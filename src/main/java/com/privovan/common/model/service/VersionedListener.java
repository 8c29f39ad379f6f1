/*
 * Listener contract used by VersionedCache: it receives cache-hit status and cached results, and
 * performs the network fetch.
 */
package com.privovan.common.model.service;

import com.privovan.common.model.cache.CacheCallback;
import com.privovan.common.model.entity.version.VersionedApiEntity;

public interface VersionedListener<T> {
    void fetch(VersionedApiEntity version, CacheCallback<T> cacheCallback, boolean isVerifyFetch);
    void onUpdateStatus(boolean isCacheHit);
    void onResult(T result);
}
