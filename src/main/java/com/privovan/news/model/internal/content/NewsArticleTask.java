/*
 * Fetches one news article by id at the highest network priority and passes the outcome to an
 * ArticleListener. The ApiCall base drives it through enqueue, then onSuccess or onError, and the
 * sequence number from those calls reaches the listener unchanged.
 */
package com.privovan.news.model.internal.content;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.internal.network.RetrofitFactory;
import com.privovan.news.model.internal.rest.NewsArticleAPI;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetch (re-fetch) a single article by Id.
 */
public class NewsArticleTask extends ApiCall<BaseContentAsset> {
    private static final String LOG_TAG = NewsArticleTask.class.getSimpleName();

    /**
     * Receives the outcome of one fetch; sequence is the value ApiCall gives to onSuccess or
     * onError.
     */
    public interface ArticleListener {
        void onArticleLoaded(final BaseContentAsset content, int sequence);
        void onError(Status status, int sequence);
    }

    private final String articleId;
    private final Object tag;
    private final ArticleListener listener;

    public NewsArticleTask(final String articleId, final ArticleListener listener, final Object tag) {
        this.articleId = articleId;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    protected void onSuccess(final BaseContentAsset content, final Response ___, final int sequence) {
        // The raw Retrofit Response is dropped; only the parsed content and the sequence reach the
        // listener.
        listener.onArticleLoaded(content, sequence);
    }

    @Override
    protected void onError(final Status status, final int sequence) {
        listener.onError(status, sequence);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<BaseContentAsset>> callback) {
        final String detailsUrl = PrivoVanBaseUrlContainer.getApplicationUrl();
        // The id loses its leading slash before it goes to NewsArticleAPI, and the tag goes to
        // RetrofitFactory along with the priority.
        RetrofitFactory.createRetrofit(detailsUrl, Priority.PRIORITY_HIGHEST, tag)
                .create(NewsArticleAPI.class)
                .getNewsArticle(CommonUtils.removeLeadingSlash(articleId))
                .enqueue(callback);
    }
}
