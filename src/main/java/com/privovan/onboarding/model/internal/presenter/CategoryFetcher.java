/*
 * Loads the category groups through a VersionedCache that this object serves as a
 * VersionedListener. fetchCategories passes this to the cache's load. fetch then asks CategoryAPI
 * for categories, sending the entity's version string. A successful response updates
 * versionedEntity with the returned version, goes to the listener and is handed to the cache
 * callback with that entity. An HTTP 304 tells the cache nothing changed. Other errors reach the
 * listener only when the fetch was not flagged as fromCache. fromCache is a field shared between
 * fetch and the response callback, so the value from the latest fetch call applies.
 */
package com.privovan.onboarding.model.internal.presenter;

import android.content.Context;

import com.privovan.common.helper.ErrorStatusMapper;
import com.privovan.common.model.cache.CacheCallback;
import com.privovan.common.model.cache.VersionedCache;
import com.privovan.common.model.service.VersionedListener;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.model.entity.version.VersionEntity;
import com.privovan.common.model.entity.version.VersionedApiEntity;
import com.privovan.onboarding.model.service.CategoryGroupCallback;
import com.privovan.onboarding.model.entity.category.GroupAPIResponse;
import com.privovan.onboarding.model.internal.network.RetrofitFactory;
import com.privovan.onboarding.model.internal.rest.CategoryAPI;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.retrofit.RetrofitCallback;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Retrofit;

public class CategoryFetcher implements VersionedListener<GroupAPIResponse>,
        CategoryGroupCallback {

    private final CategoryGroupCallback.CategoryGroupListener listener;
    /**
     * Holds the version most recently returned by the server, and is passed to the cache on
     * success and on 304.
     */
    private VersionedApiEntity versionedEntity;
    private final String tag = CategoryFetcher.class.getSimpleName();
    /**
     * Set by each fetch and read later in onError to decide whether a failure is shown.
     */
    private boolean fromCache;
    private Context context;

    public CategoryFetcher(Context context, CategoryGroupCallback.CategoryGroupListener listener) {
        this.context = context;
        this.listener = listener;
        versionedEntity = new VersionedApiEntity(VersionEntity.CATEGORIES);
    }

    @Override
    public void fetch(VersionedApiEntity entity, CacheCallback<GroupAPIResponse> callback,
                      boolean fromCache) {
        this.fromCache = fromCache;
        Logger.debug(tag, "get data called");
        Retrofit retrofit = RetrofitFactory.createRetrofit(
                PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_NORMAL, null);
        CategoryAPI api = retrofit.create(CategoryAPI.class);
        // getVersionOrEmpty sends the cached version, or an empty string when there is none, so
        // the server can answer 304 if the data is unchanged.
        api.getCategories(entity.getVersionOrEmpty()).enqueue(createResponseCallback(callback));
    }

    @Override
    public void onResult(GroupAPIResponse response) {
        Logger.debug(tag, "send data to UI called");
        listener.onSuccess(response.getData());
    }

    @Override
    public void onUpdateStatus(boolean hasUpdate) {
    }

    private RetrofitCallback<GroupAPIResponse> createResponseCallback(
            final CacheCallback<GroupAPIResponse> callback) {
        return new RetrofitCallback<GroupAPIResponse>() {
            @Override
            public void onSuccess(final GroupAPIResponse response) {
                Logger.debug(tag, "Rest success ");
                // The version is taken from the new data before it is passed on, so the cache
                // stores the response under the matching version.
                versionedEntity.setVersion(response.getData().getVersion());
                listener.onSuccess(response.getData());
                callback.onResponse(response, versionedEntity);
            }

            @Override
            public void onError(BaseError error) {
                Status status = ErrorStatusMapper.toStatus(error);
                // A 304 arrives as an error from the HTTP layer and is mapped to this status code.
                // It is treated as success, so the listener is not called and the cache is told to
                // keep its data.
                if (status.getCode().equalsIgnoreCase("HTTP_304_NOT_MODIFIED")) {
                    Logger.debug(tag, "Rest success with 304 ");
                    callback.onNotModified(versionedEntity);
                } else {
                    // When the cache has already given data to the listener, a network failure is
                    // only logged, so the UI does not show an error over valid data.
                    if (!fromCache) {
                        Logger.debug(tag, "Rest failure ");
                        listener.onFailure(status);
                    } else {
                        Logger.debug(tag, "Cache data already sent");
                    }
                }
            }
        };
    }

    @Override
    public void fetchCategories() {
        // A new VersionedCache is made on each call, keyed on the categories version entity.
        new VersionedCache<GroupAPIResponse>(context).load(new VersionedApiEntity(VersionEntity.CATEGORIES), this, GroupAPIResponse.class);
    }
}
