/*
 * Serves pages of news stories to an EPListView page loader. Each fetch requests the given url,
 * with its leading slash removed, against the application base url at high priority, tags the
 * request with apiTag, and reports to the callback the caller supplies.
 */
package com.privovan.news.model.internal.content;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.news.model.entities.NewsListMVPResponse;
import com.privovan.news.model.internal.network.RetrofitFactory;
import com.privovan.news.model.internal.rest.NewsListAPI;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;

public class NewsListDataSource implements EPListView.PageService<NewsListMVPResponse,NewsListMVPResponse> {
    /**
     * Passed unchanged to every Retrofit instance this source builds.
     */
    private final Object apiTag;

    public NewsListDataSource(Object apiTag) {
        this.apiTag = apiTag;
    }

    @Override
    public void fetchFirstPage(String url, Callback<ApiResponse<NewsListMVPResponse>> observer) {
        RetrofitFactory.createRetrofit(PrivoVanBaseUrlContainer.getApplicationUrl(),
                Priority.PRIORITY_HIGH, apiTag).create(NewsListAPI.class)
                .getNewsList(CommonUtils.removeLeadingSlash(url)).enqueue(observer);
    }

    /**
     * Works exactly like fetchFirstPage, so the page fetched depends only on the url passed in.
     */
    @Override
    public void fetchNextPage(String url, Callback<ApiResponse<NewsListMVPResponse>> observer) {
        RetrofitFactory.createRetrofit(PrivoVanBaseUrlContainer.getApplicationUrl(),
                Priority.PRIORITY_HIGH, apiTag).create(NewsListAPI.class)
                .getNewsList(CommonUtils.removeLeadingSlash(url)).enqueue(observer);
    }
}
