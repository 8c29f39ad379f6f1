/*
 * Serializes a value to JSON with Gson, gzips the string and hands the bytes to the shared
 * CacheManager under the entity's key, the reverse of the path CacheReader follows.
 */
package com.privovan.home.model.cache;

import com.privovan.home.model.entity.SyncCacheEntity;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.compression.GzipUtil;

public class CacheWriter<SYNCABLE> {
    private final SyncCacheEntity cacheEntity;
    private static final Gson gson = new Gson();
    private final SYNCABLE value;

    public CacheWriter(SyncCacheEntity cacheEntity, SYNCABLE value) {
        this.cacheEntity = cacheEntity;
        this.value = value;
    }

    public void write() {
        // A null value or key writes nothing, and any exception that reaches this method is logged
        // and swallowed, so the caller gets no signal of failure.
        if (value == null || cacheEntity.getKey() == null) return;
        try {
            // convert to json string.
            String json = gson.toJson(value);
            // compress json string.
            byte[] compressedData = GzipUtil.compress(json);

            CacheManager.getInstance().store(cacheEntity.getKey(), compressedData);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
