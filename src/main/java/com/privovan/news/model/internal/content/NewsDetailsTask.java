package com.privovan.news.model.internal.content;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.news.model.entities.NewsContent;
import com.privovan.news.model.internal.network.RetrofitFactory;
import com.privovan.news.model.internal.rest.NewsDetailsAPI;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single call to get all the details for an article.
 */
public class NewsDetailsTask extends ApiCall<NewsContent> {
    private static final String LOG_TAG = NewsDetailsTask.class.getSimpleName();

    public interface DetailsListener {
        void onDetailsLoaded(final NewsContent content, int sequence);
        void onError(Status status, int sequence);
    }

    private final Object tag;
    private final DetailsListener listener;
    private final String storyId;
    /**
     * Not final, because the constructor may append the ads parameter.
     */
    private String url;

    public NewsDetailsTask(final String url, final DetailsListener listener, final Object tag,
                           String storyId) {
        this.listener = listener;
        this.tag = tag;
        this.url = url;
        this.storyId = storyId;
        // The suffix starts with &, so url must already hold a query string: "a?b=1" becomes
        // "a?b=1&includeExternalAds=true". A blank url is left as it is, and enqueue sends
        // nothing.
        if (!CommonUtils.isNullOrBlank(this.url)) {
            this.url = url + "&includeExternalAds=" + String.valueOf(true);
        }
    }

    @Override
    protected void onSuccess(final NewsContent content, final Response ___, final int sequence) {
        // The story id is replaced with storyId from the constructor, whatever the server sent.
        content.setStoryId(storyId);
        listener.onDetailsLoaded(content, sequence);
    }

    @Override
    protected void onError(final Status status, final int sequence) {
        listener.onError(status, sequence);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<NewsContent>> callback) {
        if (!CommonUtils.isNullOrBlank(url)) {
            final String detailsUrl = PrivoVanBaseUrlContainer.getApplicationUrl();
            RetrofitFactory.createRetrofit(detailsUrl, Priority.PRIORITY_HIGHEST, tag)
                           .create(NewsDetailsAPI.class)
                           .getMoreNewsDetail(CommonUtils.removeLeadingSlash(url))
                           .enqueue(callback);
        }
    }
}
