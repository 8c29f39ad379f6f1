/*
 * Fetches one news story for a NewsStoriesView. The constructor puts the view in its refreshing
 * state and builds a NewsArticleTask for the url, with this presenter as listener. load runs the
 * task, and the task calls back onArticleLoaded or onError, which hand the story or the status to
 * the view.
 */
package com.privovan.news.presenter;

import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.internal.content.NewsArticleTask;
import com.privovan.news.view.listener.NewsStoriesView;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.sdk.network.NetworkSdk;

/**
 * ArticlePresenter uses NewsArticleTask to fetch a news story.
 * fetches the article given the url
 */
public class ArticlePresenter extends BasePresenter implements NewsArticleTask.ArticleListener {
    
    private final NewsArticleTask service;
    private final NewsStoriesView view;
    
    public ArticlePresenter(NewsStoriesView view, String url) {
        this.view = view;
        this.view.onRefresh();
        // The presenter's tag is given to the task so that release can cancel the requests made
        // under that same tag.
        service = new NewsArticleTask(url, this, getTag());
    }

    /**
     * Gets the story
     */
    public void load() {
        // Each call to load uses a newly generated unique id as the request id for that run.
        service.execute(UniqueIdHelper.getInstance().generateUniqueId());
    }

    public void release() {
        NetworkSdk.cancelRequests(getTag());
    }

    @Override
    public void onArticleLoaded(BaseContentAsset story, int requestId) {
        view.addStory(story);
    }

    @Override
    public void onError(Status status, int requestId) {
        view.showStatusError(status);
    }
}
