/*
 * Loads discussion meta data through a versioned cache, with this loader acting as the cache's
 * VersionedListener. The no-argument fetch starts a cache load for the DISCUSS_TAGS entry. The
 * three-argument fetch sends the known version to the server. A fresh response updates the
 * version, goes to the listener and is handed back to the cache. A 304 tells the cache its copy is
 * current. Other errors reach the listener only when no cached data was delivered. When
 * onUpdateStatus reports failure, a bundled JSON asset chosen by build type is delivered instead.
 */
package com.privovan.discussionboard.model.repository;

import android.content.Context;

import com.privovan.common.helper.ErrorStatusMapper;
import com.privovan.common.model.service.VersionedListener;
import com.privovan.common.model.cache.CacheCallback;
import com.privovan.common.model.cache.VersionedCache;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.model.entity.version.VersionEntity;
import com.privovan.common.model.entity.version.VersionedApiEntity;
import com.privovan.discussionboard.model.entity.server.DiscussMetaAPIResponse;
import com.privovan.discussionboard.model.network.RetrofitFactory;
import com.privovan.discussionboard.model.rest.DiscussAPIs;
import com.privovan.discussionboard.util.FileUtils;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.retrofit.RetrofitCallback;
import com.ralnofen.sdk.network.Priority;

public class MetaDataLoader implements VersionedListener<DiscussMetaAPIResponse>, MetaDataActions {

    private final String logTag = MetaDataLoader.class.getSimpleName();
    private final MetaDataListener listener;
    /**
     * This is the version record passed back to the cache after a network answer. The no-argument
     * fetch builds a separate entity for the cache load, so this one only carries versions learned
     * from responses.
     */
    private VersionedApiEntity entity;
    private Context context;
    /**
     * Set by each versioned fetch and read later by the error callback. When it is true, a failure
     * is only logged, because cached data already reached the listener.
     */
    private boolean fromCache;

    public MetaDataLoader(Context context, MetaDataListener listener) {
        this.context = context;
        this.listener = listener;
        entity = new VersionedApiEntity(VersionEntity.DISCUSS_TAGS);
    }


    @Override
    public void fetch(VersionedApiEntity versionedApiEntity, CacheCallback<DiscussMetaAPIResponse> cacheCallback, boolean fromCache) {

        this.fromCache = fromCache;

        Logger.debug(logTag, "get data called");
        // Low priority is used for this background refresh. The current version is sent so the
        // server can answer 304 when nothing has changed.
        RetrofitFactory.createRetrofit(Priority.PRIORITY_LOW, null).
                create(DiscussAPIs.class).
                getMetaData(versionedApiEntity.getVersionOrEmpty()).
                enqueue(createCallback(cacheCallback));
    }

    @Override
    public void onResult(DiscussMetaAPIResponse discussMetaAPIResponse) {
        Logger.debug(logTag, "send data to UI called");
        listener.onSuccess(discussMetaAPIResponse.getData());
    }

    @Override
    public void onUpdateStatus(boolean status) {
        // When nothing could be read from the cache, fall back to the bundled default meta data
        if (!status) {
            String content = "";
            PrivoVanBaseUrlContainer.BuildType type = PrivoVanBaseUrlContainer.getBuildType();

            // DEV, QA and STAGE all read the QA asset. Only PROD reads the prod asset.
            switch (type) {
                case DEV:
                case QA:
                case STAGE:
                    content = FileUtils.readAssetFile("discuss_default_meta_qa.json");
                    break;

                case PROD:
                    content = FileUtils.readAssetFile("discuss_default_meta_prod.json");
                    break;
            }

            Gson gson = new Gson();
            DiscussMetaAPIResponse list = gson.fromJson(content, DiscussMetaAPIResponse.class);

            // The fallback reaches the listener only when the asset parsed and contains data.
            // Otherwise nothing is delivered.
            if (list != null && list.getData() != null) {
                onResult(list);
            }
        } else {
            Logger.debug(logTag, "DB Read is success , sit quiet");
        }
    }

    private RetrofitCallback<DiscussMetaAPIResponse> createCallback(CacheCallback<DiscussMetaAPIResponse> cacheCallback) {
        return new RetrofitCallback<DiscussMetaAPIResponse>() {
            @Override
            public void onSuccess(DiscussMetaAPIResponse discussMetaAPIResponse) {
                Logger.debug(logTag, "Rest success ");
                // The version is recorded before the cache callback runs, so the cache receives
                // the response together with its new version.
                entity.setVersion(discussMetaAPIResponse.getData().getVersion());
                listener.onSuccess(discussMetaAPIResponse.getData());
                cacheCallback.onResponse(discussMetaAPIResponse, entity);
            }

            @Override
            public void onError(BaseError baseError) {
                Status status = ErrorStatusMapper.toStatus(baseError);

                // RetrofitCallback reports a 304 as an error. Here it means the cached copy is current,
                // so only the cache is told and the listener is not called.
                if (status.getCode().equalsIgnoreCase("HTTP_304_NOT_MODIFIED")) {
                    Logger.debug(logTag, "Rest success with 304 ");
                    cacheCallback.onNotModified(entity);
                } else {
                    // This path is reached for every error except a 304.
                    if (!fromCache) {
                        Logger.debug(logTag, "Rest failure ");
                        listener.onError(status);
                    } else {
                        Logger.debug(logTag, "Cache data already sent");
                    }
                }
            }
        };
    }

    @Override
    public void fetch() {
        // A new cache object is made on each call.
        VersionedCache<DiscussMetaAPIResponse> cache = new VersionedCache<>(context);
        cache.load(
                new VersionedApiEntity(VersionEntity.DISCUSS_TAGS),
                this,
                DiscussMetaAPIResponse.class);
    }
}
