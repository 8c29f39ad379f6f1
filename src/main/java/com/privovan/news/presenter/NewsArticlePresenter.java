/*
 * Drives the read-more section and related stories of one news article. When online, the
 * constructor builds a NewsDetailsTask for the more-content url and a RelatedStoriesTask for the
 * supplement url, and starts the details task at once; load then starts the related-stories task.
 * When offline, load reads the saved OfflineArticle instead. The loaded NewsContent is kept in
 * content, which readMore checks and startDownload passes to the shared OfflineArticleManager with
 * the list position. That same manager answers the delete, cancel and download-state requests.
 */
package com.privovan.news.presenter;

import android.content.Context;

import com.privovan.news.helper.offline.DownloadActions;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.BaseSavedAsset;
import com.privovan.news.model.entities.NewsArticleState;
import com.privovan.news.model.entities.NewsContent;
import com.privovan.news.model.entities.OfflineArticle;
import com.privovan.news.model.entities.ReadMoreStatusType;
import com.privovan.news.model.internal.content.NewsDetailsTask;
import com.privovan.news.model.internal.content.RelatedStoriesTask;
import com.privovan.news.view.listener.ReadMoreView;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;

import java.util.List;

/**
 * NewsArticlePresenter loads the read-more content and the related stories of a news
 * article, from the network or from the offline store, and saves articles for offline use.
 */
public class NewsArticlePresenter extends BasePresenter implements DownloadActions,
        NewsDetailsTask.DetailsListener, RelatedStoriesTask.RelatedStoriesListener {

    /**
     * The static field holds one manager for every instance of this presenter, so saved articles
     * and download states are common to all article screens.
     */
    private static final OfflineArticleManager cache = OfflineArticleManager.getInstance();

    private BaseContentAsset article;

    private ReadMoreView view;
    private RelatedStoriesTask newsService;
    private NewsDetailsTask contentService;

    private int position;
    private boolean offline;
    private NewsContent content = null;
    private Context context;

    public NewsArticlePresenter(Context context,
                                ReadMoreView view,
                                BaseContentAsset asset,
                                int position,
                                boolean offlineMode) {
        this.view = view;
        this.article = asset;
        this.position = position;
        this.context = context;
        this.offline = offlineMode;
        // In offline mode neither task is created and both fields stay null, which is why refresh
        // checks them before executing.
        if (!offlineMode) {
            contentService = new NewsDetailsTask(
                    asset.getMoreContentLoadUrl(), this, this.getTag(), asset.getId());
            newsService =  new RelatedStoriesTask(context, this,
                    this.getTag(), asset.getSupplementUrl());
            // The details task starts right away, using the list position as its id, while the
            // related stories wait for load.
            contentService.execute(position);
        }
    }

    public void load() {
        if(!offline){
            newsService.execute(position);
        }else{
            // load from cache
            OfflineArticle archived = OfflineArticleManager.getInstance().getOfflineArticle(article.getId());
            // If a saved article has no read-more text, content stays null, so readMore will still
            // switch the view to loading.
            if(archived != null && archived.getMoreContent() != null){

                // The story id is taken from the saved article, not from a network response.
                content = new NewsContent(archived.getMoreContent(), null);
                content.setStoryId(archived.getId());

                view.showMessage(archived.getMoreContent());
            }
        }

    }

    @Override
    public void onDetailsLoaded(NewsContent newsContent, int itemId) {
        String message = newsContent.getContent();
        content = newsContent;
        // A null text leaves the view unchanged, but content is still replaced, so readMore will
        // no longer show loading.
        if (message != null) {
            view.showMessage(message);
            view.showEmptyState();
        }
    }

    @Override
    public void onError(Status status, int itemId) {
        // The refresh state is the one refresh itself sets when there is no network, so both
        // failure paths leave the section the same way.
        view.setReadMoreStatus(ReadMoreStatusType.REFRESH);
        view.showToast(status.getMessage());
    }

    /**
     * Deletes news item with given id
     */
    @Override
    public void deleteAsset(Object key) {
        // Removal and cancellation go to the shared manager together with this presenter's list
        // position.
        cache.removeArticle(key, position);
    }

    /**
     * Cancel news download request with given id
     */
    @Override
    public void cancelDownload(Object key) {
        cache.cancelArticleDownload(key, position);
    }

    /**
     * Gets news item download state with given id
     */
    @Override
    public NewsArticleState getDownloadState(String key) {
        return cache.getArticleState(key);
    }

    /**
     * Start downloading and caching news item
     */
    @Override
    public void startDownload(BaseSavedAsset asset) {
        // content is passed as it is, so it is null if the details have not loaded or their load
        // failed.
        cache.saveArticle(asset, position, content);
    }

    @Override
    public void onLoaded(List<BaseContentAsset> list) {
        view.showStories(list);
    }

    @Override
    public void onEmpty() {
        view.hideLoading();
    }

    /**
     * Reloads the read-more content from the offline store or, when connected, from the network
     */
    public void refresh() {
        view.setReadMoreStatus(ReadMoreStatusType.LOADING);

        // A saved copy is preferred even when the device is connected: its text is shown and
        // neither task runs.
        if(cache.isArticleSaved(article.getId())) {
            // load readmore text from offlineArticle
            OfflineArticle offlineArticle =
                    OfflineArticleManager.getInstance().getOfflineArticle(article.getId());
            view.showMessage(offlineArticle.getMoreContent());
        } else if(!CommonUtils.isNetworkConnected(context)) {
            view.setReadMoreStatus(ReadMoreStatusType.REFRESH);
        } else if(newsService != null && contentService != null) {
            newsService.execute(position);
            contentService.execute(position);
        }
    }

    /**
     * when no content is loaded yet, puts the view in read-more mode and shows loading
     */
    public void readMore() {
        if(content == null) {
            view.setReadMoreStatus(ReadMoreStatusType.READ_MORE);
            view.showLoading();
        }
    }

}
