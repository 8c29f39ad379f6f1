/*
 * Shows any cached copy of a versioned API payload first, then always asks the listener to fetch
 * fresh data. load reads the store and reports a hit or miss through onResult and onUpdateStatus.
 * It then passes that hit flag to fetch as isVerifyFetch. The fetch reply arrives through an inner
 * CacheCallback, which saves the new payload only when the reply carries a version. Every read or
 * write is wrapped in open and close on the same store.
 */
package com.privovan.common.model.cache;

import android.content.Context;

import com.privovan.common.model.service.VersionedListener;
import com.privovan.common.model.entity.version.VersionedApiEntity;
import com.privovan.common.model.storage.VersionedApiCache;
import com.privovan.common.model.storage.VersionedApiStore;
import com.ralnofen.common.helper.common.Logger;

public class VersionedCache<T> {
    private static final String TAG = VersionedCache.class.getName();

    private VersionedApiStore<T> cache;
    /**
     * Hit flag from the most recent load; load sets it just before handing it to fetch.
     */
    private boolean cacheHit;

    public VersionedCache(Context context) {
        cache = new VersionedApiCache<>(context.getApplicationContext());
    }

    public void load(final VersionedApiEntity entity, final VersionedListener<T> listener, Class<T> tClass) {
        cache.open();
        T content = cache.read(entity, tClass);

        if (content != null) {
            // onResult is only called on a hit, so on a miss the listener gets its data from the
            // fetch alone.
            listener.onResult(content);
            listener.onUpdateStatus(true);
            cacheHit = true;
        } else {
            listener.onUpdateStatus(false);
            cacheHit = false;
        }
        cache.close();

        listener.fetch(entity, new CacheCallback<T>() {
            @Override
            public void onResponse(T result, VersionedApiEntity version) {
                if (version.getVersion() != null) {
                    cache.open();
                    // A failed write is logged and swallowed, so close below still runs and the
                    // listener never sees the error.
                    try {
                        cache.write(version, result);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    cache.close();
                }
            }

            @Override
            public void onNotModified(VersionedApiEntity version) {
                Logger.debug(TAG, "API Entity : " + version.getVersionEntityType() +"is 304");
            }
        }, cacheHit);
    }
}
