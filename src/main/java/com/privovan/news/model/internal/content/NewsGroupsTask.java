/*
 * Loads the news group list through a versioned cache: loadGroups asks a VersionedCache to load
 * NEWS_GROUPS with this object as its VersionedListener. As that listener, fetch requests the
 * groups from the server for a given version, and onResult passes data to the GroupsCallback. A
 * successful fetch records the new version, gives the data to the listener and then the response
 * to the cache. A 304 reply tells the cache nothing changed. Other errors reach the listener only
 * when cached data has not already been sent.
 */
package com.privovan.news.model.internal.content;

import android.content.Context;

import com.privovan.common.helper.ErrorStatusMapper;
import com.privovan.common.model.cache.CacheCallback;
import com.privovan.common.model.cache.VersionedCache;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.model.entity.version.VersionEntity;
import com.privovan.common.model.entity.version.VersionedApiEntity;
import com.privovan.common.model.service.VersionedListener;
import com.privovan.news.model.callback.NewsGroupCallbacks;
import com.privovan.news.model.entities.NewsGroupAPIResponse;
import com.privovan.news.model.internal.network.RetrofitFactory;
import com.privovan.news.model.internal.rest.NewsGroupsAPI;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.retrofit.RetrofitCallback;
import com.ralnofen.sdk.network.Priority;

public class NewsGroupsTask implements VersionedListener<NewsGroupAPIResponse>, NewsGroupCallbacks {
    private final String LOG_TAG = NewsGroupsTask.class.getSimpleName();
    private final NewsGroupCallbacks.GroupsCallback listener;
    private Context context;
    /**
     * Holds the version from the last successful response on this task; it is the entity handed to
     * the cache on success and on 304.
     */
    private VersionedApiEntity versionEntity;
    /**
     * Set by fetch from its argument and read later by the REST callback to decide whether an
     * error reaches the listener.
     */
    private boolean cacheSent;

    public NewsGroupsTask(Context context, NewsGroupCallbacks.GroupsCallback listener) {
        this.context = context;
        this.listener = listener;
        versionEntity = new VersionedApiEntity(VersionEntity.NEWS_GROUPS);
    }

    @Override
    public void fetch(VersionedApiEntity newsGroups, CacheCallback<NewsGroupAPIResponse> cacheCallback, boolean cacheSent) {
        Logger.debug(LOG_TAG, "get data called");
        this.cacheSent = cacheSent;
        final String url = PrivoVanBaseUrlContainer.getApplicationUrl();
        // Normal priority and a null tag are used. The version sent comes from the entity passed
        // in, not from versionEntity.
        RetrofitFactory.createRetrofit(url, Priority.PRIORITY_NORMAL, null)
                .create(NewsGroupsAPI.class)
                .getNewsGroups(newsGroups.getVersionOrEmpty())
                .enqueue(createRestCallback(cacheCallback));
    }

    @Override
    public void onResult(NewsGroupAPIResponse response) {
        Logger.debug(LOG_TAG, "send data to UI called");
        listener.onGroupsLoaded(response.getData());
    }

    /**
     * Ignored; the listener never hears whether the cache is updating.
     */
    @Override
    public void onUpdateStatus(boolean isCacheUpdating) {
    }

    private RetrofitCallback<NewsGroupAPIResponse> createRestCallback(
            final CacheCallback<NewsGroupAPIResponse> cacheCallback) {
        return new RetrofitCallback<NewsGroupAPIResponse>() {
            @Override
            public void onSuccess(NewsGroupAPIResponse response) {
                Logger.debug(LOG_TAG, "Rest success " );
                // The version is stored before the cache callback runs, so the cache receives the
                // new version with the response; the listener gets the data before the cache does.
                versionEntity.setVersion(response.getData().getVersion());
                listener.onGroupsLoaded(response.getData());
                cacheCallback.onResponse(response, versionEntity);
            }

            @Override
            public void onError(BaseError error) {
                final Status status = ErrorStatusMapper.toStatus(error);
                // A not-modified reply arrives as an error and is matched by status code, ignoring
                // case. The cache is told with versionEntity, which holds only a version set by an
                // earlier success on this task, if any.
                if (status.getCode().equalsIgnoreCase("HTTP_304_NOT_MODIFIED")) {
                    Logger.debug(LOG_TAG, "Rest success with 304 ");
                    cacheCallback.onNotModified(versionEntity);
                } else {
                    // Once cached data has reached the UI, other errors are only logged and the
                    // listener hears nothing.
                    if (!cacheSent) {
                        Logger.debug(LOG_TAG, "Rest failure ");
                        listener.onStatusError(status);
                    } else
                        Logger.debug(LOG_TAG, "Already Cache data is sent ");
                }
            }
        };
    }

    public void loadGroups() {
        // Each call builds a new cache with the stored context, and passes a new
        // VersionedApiEntity rather than versionEntity.
        final VersionedCache<NewsGroupAPIResponse> cache = new VersionedCache<>(context);
        cache.load(new VersionedApiEntity(VersionEntity.NEWS_GROUPS), this, NewsGroupAPIResponse.class);
    }
}
