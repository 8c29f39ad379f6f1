/*
 * Loads the list of news groups through a NewsGroupsTask and shows it in a GroupsView. showLoading
 * turns the loading state on, and load starts the task. Both callbacks turn the loading state off
 * before showing either the groups or an error.
 */
package com.privovan.news.presenter;

import android.content.Context;

import com.privovan.news.model.callback.NewsGroupCallbacks;
import com.privovan.news.model.entities.NewsGroupAPIData;
import com.privovan.news.model.internal.content.NewsGroupsTask;
import com.privovan.news.view.listener.GroupsView;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;

/**
 * NewsGroupsPresenter loads the news groups and passes them to the view.
 */
public class NewsGroupsPresenter extends BasePresenter implements NewsGroupCallbacks.GroupsCallback {

    private final GroupsView view;
    private NewsGroupsTask service;

    public NewsGroupsPresenter(Context context, GroupsView view) {
        this.view = view;
        // The presenter is the task's callback, so the results of loadGroups come back through
        // onGroupsLoaded or onStatusError.
        service = new NewsGroupsTask(context, this);
    }

    public void showLoading() {
        view.setLoading(true);
    }

    @Override
    public void onGroupsLoaded(NewsGroupAPIData data) {
        view.setLoading(false);
        // Null data, null rows and empty rows are all reported as a no-content error instead of an
        // empty list.
        if (data == null || data.getRows() == null || data.getRows().isEmpty()) {
            Status status = new Status("", "", StatusError.NO_CONTENT_ERROR);
            view.showError(status);
            return;
        }
        view.showGroups(data.getRows());
    }

    @Override
    public void onStatusError(Status status) {
        view.setLoading(false);
        view.showError(status);
    }

    public void load() {
        service.loadGroups();
    }
}
