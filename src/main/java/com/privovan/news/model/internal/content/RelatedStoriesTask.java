/*
 * Fetches stories related to a given url and reports them to a RelatedStoriesListener, which has
 * no error path: a failure and an empty reply both end in onEmpty. The ApiCall base drives it
 * through enqueue and then onSuccess or onError, and the sequence number is not passed on. The
 * request goes at normal priority.
 */
package com.privovan.news.model.internal.content;

import android.content.Context;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.internal.network.RetrofitFactory;
import com.privovan.news.model.internal.rest.NewsRelatedAPI;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetch (re-fetch) related stories
 */
public class RelatedStoriesTask extends ApiCall<MultiValueResponse<BaseContentAsset>> {
    public interface RelatedStoriesListener {
        void onLoaded(List<BaseContentAsset> relatedStories);
        void onEmpty();
    }

    private final Context context;
    private final String url;
    private final Object tag;
    private final RelatedStoriesListener listener;

    public RelatedStoriesTask(final Context context, final RelatedStoriesListener listener, final
            Object tag, final String url) {
        this.context = context;
        this.listener = listener;
        this.tag = tag;
        this.url = url;
    }

    @Override
    protected void onSuccess(final MultiValueResponse<BaseContentAsset> response, final Response ___,
                             final int sequence) {
        // A null response, null items or zero items all lead to onEmpty, so onLoaded always gets a
        // non-empty list.
        if (response != null && response.getItems() != null && response.getItems().size() > 0) {
            listener.onLoaded(response.getItems());
        } else {
            listener.onEmpty();
        }
    }

    /**
     * The status is dropped, so the listener cannot tell a failure from an empty result.
     */
    @Override
    protected void onError(final Status status, final int sequence) {
        listener.onEmpty();
    }

    @Override
    protected void enqueue(Callback<ApiResponse<MultiValueResponse<BaseContentAsset>>> callback) {
        // With a null or blank url nothing is enqueued, and the callback is never handed to
        // Retrofit.
        if (!CommonUtils.isNullOrBlank(url)) {
            final String detailsUrl = PrivoVanBaseUrlContainer.getApplicationUrl();
            RetrofitFactory.createRetrofit(detailsUrl, Priority.PRIORITY_NORMAL, tag)
                    .create(NewsRelatedAPI.class)
                    .getRelatedStories(CommonUtils.removeLeadingSlash(url))
                    .enqueue(callback);
        }
    }
}
