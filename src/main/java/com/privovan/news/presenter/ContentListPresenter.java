/*
 * Loads one page of a news list for a NewsStoriesView. The constructor keeps the page number and
 * builds a NewsListTask for the url, with this presenter as listener. loadPage runs the task for
 * that page. The success callback passes the stories and the next-page url to the view, and the
 * error callback passes the status.
 */
package com.privovan.news.presenter;

import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.internal.content.NewsListTask;
import com.privovan.news.view.listener.NewsStoriesView;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sdk.network.NetworkSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentListPresenter creates task to fetch news list and sends it to view
 */
public class ContentListPresenter extends BasePresenter implements NewsListTask.NewsListListener {

    private final NewsListTask loader;
    private final NewsStoriesView view;
    private final int page;

    public ContentListPresenter(String url, int page, NewsStoriesView view) {
        this.page = page;
        this.view = view;
        // The tag given to the task is the one release cancels, so release stops only this
        // presenter's requests.
        loader = new NewsListTask(url, this, getTag());
    }

    public void loadPage() {
        loader.execute(page);
    }

    public void release() {
        NetworkSdk.cancelRequests(getTag());
    }

    @Override
    public void onSuccess(List<BaseContentAsset> data, String nextPageUrl) {
        // The raw cast requires the task to deliver an ArrayList; a list of any other class would
        // throw ClassCastException here.
        view.showFreshStories((ArrayList) data, nextPageUrl);
    }

    @Override
    public void onError(Status status) {
        view.showStatusError(status);
    }

}
