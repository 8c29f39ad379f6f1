/*
 * Acts as the page presenter for an EPListView feed of discussion posts. The list gets its
 * PageService from a PostPagedSource tagged with this presenter and passes back responses as plain
 * Objects. onResponse and onNextPage cast them to MultiValueResponse of DiscussPost and hand them
 * to showPosts or appendPosts. Both methods record each liked post in the ActionManager singleton
 * before they pass the rows and the next page URL to the DiscussImageListener. An empty first page
 * is reported as an error, while an empty later page is ignored.
 */
package com.privovan.discussionboard.presenter;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.repository.PostPagedSource;
import com.privovan.discussionboard.view.callback.DiscussImageListener;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;

import java.util.ArrayList;

public class DiscussFeedPresenter extends BasePresenter implements EPListView.PagePresenter {

    private final DiscussImageListener view;
    private final EPListView.PageService listAdapter;

    @Override
    public Object fetchCachedPage(String pageId) {
        return loadResponse(pageId);
    }

    @Override
    public void onResponse(Object response, int page) {
        // The cast to MultiValueResponse throws ClassCastException if the page service hands over
        // any other type.
        showPosts((MultiValueResponse<DiscussPost>)response, page);
    }

    @Override
    public void onNextPage(Object response, int page) {
        appendPosts((MultiValueResponse<DiscussPost>)response, page);
    }

    public DiscussFeedPresenter(DiscussImageListener view) {
        this.view = view;
        // The paged source is created with this presenter's getTag() value.
        listAdapter = new PostPagedSource(getTag());
    }

    @Override
    public EPListView.PageService getPageService() {
        return listAdapter;
    }

    public void showPosts(MultiValueResponse<DiscussPost> result, int count) {
        // A null response, null rows and an empty row list are all treated alike here and reported
        // as NO_CONTENT_ERROR with empty strings.
        if (result == null || result.getRows() == null || result.getRows().isEmpty()) {
            Status error = new Status("", "", StatusError.NO_CONTENT_ERROR);
            view.showError(error);
        } else {
            // The liked state is recorded before showFirstPage is called, so ActionManager already
            // holds these likes when the view receives the page.
            for(int i = 0;i<result.getRows().size();i++){
                DiscussPost post = result.getRows().get(i);
                if(post.isLiked()){
                    ActionManager.getInstance().markLiked(post.getId());
                }
            }

            // The raw ArrayList cast needs getRows to return an ArrayList instance; any other List
            // implementation throws ClassCastException here.
            view.showFirstPage((ArrayList) result.getRows(), result.getNextPageUrl());
        }
    }

    public void appendPosts(MultiValueResponse<DiscussPost> result, int count) {
        // Unlike the first page, an empty or missing later page reaches neither the view nor an
        // error path.
        if (result != null && result.getRows() != null && !result.getRows().isEmpty()) {
            for(int i = 0;i<result.getRows().size();i++){
                DiscussPost post = result.getRows().get(i);
                if(post.isLiked()){
                    ActionManager.getInstance().markLiked(post.getId());
                }
            }
            view.showNextPage((ArrayList) result.getRows(), result.getNextPageUrl());
        }
    }

    @Override
    public void onFirstPageError(Status error, int page) {
        view.showError(error);
    }

    /**
     * This always returns null, so fetchCachedPage never supplies a cached page.
     */
    public MultiValueResponse<DiscussPost> loadResponse(String cacheKey) {
        return null;
    }
}
