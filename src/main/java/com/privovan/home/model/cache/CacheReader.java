/*
 * Reads a cached entity back: the bytes stored under the entity's key are loaded through the
 * shared CacheManager, gunzipped into a string and parsed as JSON by Gson into the requested type.
 */
package com.privovan.home.model.cache;

import com.privovan.home.model.entity.BaseSyncable;
import com.privovan.home.model.entity.SyncCacheEntity;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.compression.GzipUtil;

import java.lang.reflect.Type;

public class CacheReader<SYNCABLE extends BaseSyncable> {
    private final SyncCacheEntity cacheEntity;
    private final Gson gson = new Gson();
    private final Type valueType;

    public CacheReader(SyncCacheEntity cacheEntity, Type valueType) {
        this.cacheEntity = cacheEntity;
        this.valueType = valueType;
        read();
    }

    /**
     * An exception at any step is logged and gives a null result instead, so callers must handle
     * null.
     */
    public SYNCABLE read() {
        SYNCABLE value = null;
        try {
            byte[] compressedData = CacheManager.getInstance().load(cacheEntity.getKey());
            String origStr = GzipUtil.decompress(compressedData);
            value = gson.fromJson(origStr, valueType);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return value;
    }

}
