/*
 * Supplies an EPListView with pages of news-quiz stories, keeps the first page in a disk cache and
 * shows that page's filters. The constructor puts the view in its refreshing state, builds a cache
 * key from the class name and the path, asks an ApiCacheLoader to read that entry, and creates a
 * NewsListDataSource as the page service. Pages from the cache loader arrive in onResult and are
 * returned by fetchCachedPage. First and next pages pass through onFirstPageLoaded and
 * onNextPageLoaded to the view.
 */
package com.privovan.news.presenter;

import android.content.Context;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.news.model.callback.ApiResultListener;
import com.privovan.news.model.entities.CachedApiEntity;
import com.privovan.news.model.entities.NewsListMVPResponse;
import com.privovan.news.model.internal.content.NewsListDataSource;
import com.privovan.news.model.keys.ApiCacheLoader;
import com.privovan.news.model.keys.CacheKeyBuilder;
import com.privovan.news.view.listener.NewsStoriesView;
import com.google.gson.reflect.TypeToken;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.squareup.otto.Bus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * NewsQuizListPresenter creates the <code>PageService</code> and a cache loader for an
 * EPListView and shows the filters of the first page. Call appropriate methods with value
 * in case cache read/ server fetching is done.
 */
public class NewsQuizListPresenter extends BasePresenter implements EPListView.PagePresenter<NewsListMVPResponse, NewsListMVPResponse>, ApiResultListener<NewsListMVPResponse>,
        Serializable {

    private final ApiCacheLoader<NewsListMVPResponse> cacheHandler;
    private final NewsStoriesView newsView;
    private EPListView.PageService privoVanNewsListService;
    private final Bus uiBus;
    private NewsListMVPResponse data;
    private final String LOG_TAG = "NewsQuizListPresenter";

    public NewsQuizListPresenter(NewsStoriesView view, String path, Context context) {
        newsView = view;
        view.onRefresh();
        uiBus =  BusProvider.getLocalBus();
        // init cache
        CacheKeyBuilder builder = new CacheKeyBuilder();
        // The class name and the path together make up the cache key, so changing either string
        // changes which stored entry is read and written.
        builder.append("class", "NewsQuizListPresenter");
        builder.append("path", path);
        CachedApiEntity entity = new CachedApiEntity();
        entity.setKey(builder.build());
        // The anonymous TypeToken subclass keeps the full generic type at runtime, and the cache
        // loader is given it as the type of the stored response.
        Type type = new TypeToken<NewsListMVPResponse>() {
        }.getType();
        cacheHandler = new ApiCacheLoader<>(entity, this, type);
        // Reading starts inside the constructor; data stays null, and fetchCachedPage returns
        // null, until onResult delivers a page.
        cacheHandler.loadFromDisk();
        privoVanNewsListService = new NewsListDataSource(getTag());
    }

    public void release() {

    }

    /**
     * Pages are requested by the list adapter, so there is nothing to start here.
     */
    public void start() {
    }


    @Override
    public EPListView.PageService getPageService() {
        return privoVanNewsListService;
    }

    @Override
    public NewsListMVPResponse fetchCachedPage(String headers) {
        return getData(headers);
    }

    @Override
    public void onFirstPageLoaded(NewsListMVPResponse data, int status) {
        // A null response is an unexpected error here, while a response without stories is a
        // no-content error.
        if (data == null) {
            newsView.showStatusError(new Status("", "", StatusError.UNEXPECTED_ERROR));
            return;
        }

        // Filters are shown before the stories are checked, so a first page with filters but no
        // stories still shows its filters beside the no-content error.
        if (data.getFilters() != null && data.getFilters().size() > 0) {
            newsView.showFilters(data.getFilters());
        }

        if (data.getStoryItems() == null || data.getStoryItems().isEmpty()) {
            newsView.showStatusError(new Status("", "", StatusError.NO_CONTENT_ERROR));
            return;
        }

        // only responses from the network are written to the cache
        if (data.getCachedApiResponseSource() == null) {
            // Pages that already came from the cache carry a source and are shown without being
            // written back.
            cacheHandler.onNetworkResponse(data);
        }

        newsView.showFreshStories((ArrayList) data.getStoryItems(),
                data.getNextPageUrl());
    }

    @Override
    public void onNextPageLoaded(NewsListMVPResponse data, int page) {
        // An empty or missing next page is dropped without a message, so the stories already shown
        // and their next-page url stay as they are.
        if (data == null || data.getStoryItems() == null || data.getStoryItems().isEmpty()) {
            return;
        }
        newsView.appendStories((ArrayList) data.getStoryItems(),
                data.getNextPageUrl());
    }

    @Override
    public void onFirstPageError(Status status, int pageNumber) {
        // Unlike the success path, which calls showFilters only with a non-empty list, the error
        // path always calls it and passes null.
        newsView.showFilters(null);
        newsView.showStatusError(status);
    }

    /**
     * Returns the page last stored through setData, or null if none has arrived yet.
     */
    public NewsListMVPResponse getData(String key) {
        return data;
    }

    public void setData(NewsListMVPResponse data) {
        this.data = data;
    }

    /**
     * Cached and freshly stored pages both arrive here; the last one becomes the cached page.
     */
    @Override
    public void onResult(NewsListMVPResponse result) {
        setData(result);
    }
}
