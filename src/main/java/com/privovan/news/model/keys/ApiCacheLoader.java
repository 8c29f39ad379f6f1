/*
 * Caches one API response per key as gzip-compressed JSON in HttpApiCache and hands responses to
 * an ApiResultListener. onNetworkResponse tags a response NETWORK and queues its write on a
 * background thread, after which the listener receives it. loadFromDisk reads, decompresses and
 * parses the stored bytes into responseType on the caller's thread, tags the result DISK_CACHE and
 * passes it to the listener. The key comes from the CachedApiEntity given to the constructor.
 */
package com.privovan.news.model.keys;

import android.os.Handler;
import android.os.Looper;

import com.privovan.news.helper.offline.GzipUtils;
import com.privovan.news.model.callback.ApiResultListener;
import com.privovan.news.model.entities.CachedApiData;
import com.privovan.news.model.entities.CachedApiEntity;
import com.ralnofen.common.model.entity.cachedapi.CachedApiResponseSource;
import com.privovan.news.model.entities.NewsListMVPResponse;
import com.privovan.news.model.internal.HttpApiCache;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.Logger;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ApiCacheLoader<T extends CachedApiData> {

    private static final String TAG = ApiCacheLoader.class.getName();
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread shared by every loader, so cache writes run one at a time in submission order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static final HttpApiCache diskStore = HttpApiCache.getInstance();

    private final CachedApiEntity cacheEntity;
    private final ApiResultListener callback;
    private final Type responseType;
    /**
     * Set by onNetworkResponse and read by the write task when it runs; a second call before then
     * replaces it.
     */
    private NewsListMVPResponse response;

    public ApiCacheLoader(CachedApiEntity entity, ApiResultListener callback, Type responseType) {
        cacheEntity = entity;
        this.callback = callback;
        this.responseType = responseType;
    }

    public void onNetworkResponse(NewsListMVPResponse response) {
        this.response = response;
        response.setCachedApiResponseSource(CachedApiResponseSource.NETWORK);
        executor.execute(new CacheWriteTask());
    }


    /**
     * Returns true only when parsing produced a response; any exception while loading,
     * decompressing or parsing, or thrown by the listener, is logged and yields false.
     */
    public boolean loadFromDisk() {
        boolean success = false;
        try {
            byte[] compressedData = diskStore.loadBytes(cacheEntity.getKey());
            String jsonAsString = GzipUtils.decompress(compressedData);
            NewsListMVPResponse response = gson.fromJson(jsonAsString, responseType);
            response.setCachedApiResponseSource(CachedApiResponseSource.DISK_CACHE);
            callback.onResult(response);
            if(response != null){
                success = true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return success;
    }

    /**
     * Does nothing without a response or key; otherwise the finally block hands the response to
     * the listener on the executor thread, even when compressing or storing threw.
     */
    private void saveToDisk() {
        if (response != null && cacheEntity.getKey() != null) {
            try {
                byte[] compressedData = GzipUtils.compress(gson.toJson(response));
                diskStore.storeBytes(cacheEntity.getKey(), compressedData);
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                callback.onResult(response);
            }
        }
    }

    private class CacheWriteTask implements Runnable {

        @Override
        public void run() {
            saveToDisk();
        }
    }
}
