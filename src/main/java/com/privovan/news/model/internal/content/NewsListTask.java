/*
 * Fetches one page of news stories and reduces the outcome for a NewsListListener to either the
 * story items with a next page url, or a Status. The ApiCall base drives it through enqueue and
 * then onSuccess or onError. The sequence number is dropped, since the listener takes none.
 */
package com.privovan.news.model.internal.content;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.NewsListMVPResponse;
import com.privovan.news.model.internal.network.RetrofitFactory;
import com.privovan.news.model.internal.rest.NewsListAPI;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.sdk.network.Priority;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single page fetch of news stories.
 */
public class NewsListTask extends ApiCall<NewsListMVPResponse> {
    private final String url;
    private final Object tag;
    private final NewsListListener listener;

    public interface NewsListListener {
        void onSuccess(List<BaseContentAsset> items, String nextPageUrl);
        void onError(Status status);
    }

    public NewsListTask(final String url, final NewsListListener listener, final Object tag) {
        this.url = url;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(final NewsListMVPResponse apiResponse, final Response response, final int sequence) {
        // A null response, a null list and an empty list all count as no content and become a
        // NO_CONTENT_ERROR status with empty strings, so onSuccess only ever gets at least one
        // item.
        if (apiResponse != null && apiResponse.getStoryItems() != null && apiResponse.getStoryItems().size() > 0) {
            // A missing next page url becomes an empty string, so the listener never receives
            // null: a last page with three items yields those three items and "".
            if (apiResponse.getNextPageUrl() == null) {
                apiResponse.setNextPageUrl("");
            }
            listener.onSuccess(apiResponse.getStoryItems(), apiResponse.getNextPageUrl());
        } else {
            listener.onError(new Status("", "", StatusError.NO_CONTENT_ERROR));
        }
    }

    @Override
    protected void onError(final Status status, final int sequence) {
        listener.onError(status);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<NewsListMVPResponse>> callback) {
        // With a null or blank url nothing is enqueued, and the callback is never handed to
        // Retrofit.
        if (!CommonUtils.isNullOrBlank(url)) {
            final String detailsUrl = PrivoVanBaseUrlContainer.getApplicationUrl();
            RetrofitFactory.createRetrofit(detailsUrl, Priority.PRIORITY_HIGH, tag)
                    .create(NewsListAPI.class).getNewsList(CommonUtils.removeLeadingSlash(url)).enqueue(callback);
        }
    }
}
