/*
 * Callback that receives either a fresh versioned result or a not-modified reply.
 */
package com.privovan.common.model.cache;

import com.privovan.common.model.entity.version.VersionedApiEntity;

public interface CacheCallback<T> {
    void onResponse(T result, VersionedApiEntity version);
    void onNotModified(VersionedApiEntity version);

}
