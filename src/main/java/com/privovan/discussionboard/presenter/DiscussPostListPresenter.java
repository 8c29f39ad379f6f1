/*
 * Acts as the page presenter for an EPListView list of discussion posts backed by a PostListSource
 * tagged with this presenter. Loaded pages arrive as Objects and are cast to MultiValueResponse of
 * DiscussPost. The first page goes to showPosts and later pages go to appendPosts. Each method
 * records every liked post in ActionManager, then hands the rows and the next page URL to the
 * DiscussImageListener through onPostsLoaded or onPostsAppended. A missing or empty first page and
 * a first-page failure both end in view.onError. An empty later page produces no view call.
 */
package com.privovan.discussionboard.presenter;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.repository.PostListSource;
import com.privovan.discussionboard.view.callback.DiscussImageListener;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;

import java.util.ArrayList;

public class DiscussPostListPresenter extends BasePresenter implements EPListView.PagePresenter {

    private final DiscussImageListener view;
    private final EPListView.PageService listAdapter;

    @Override
    public Object fetchCachedPage(String pageId) {
        return loadResponse(pageId);
    }

    @Override
    public void onFirstPageLoaded(Object response, int page) {
        // The cast throws ClassCastException if the page service delivers something other than a
        // MultiValueResponse.
        showPosts((MultiValueResponse<DiscussPost>)response, page);
    }

    @Override
    public void onNextPageLoaded(Object response, int page) {
        appendPosts((MultiValueResponse<DiscussPost>)response, page);
    }

    public DiscussPostListPresenter(DiscussImageListener view) {
        this.view = view;
        // The PostListSource is created with this presenter's getTag() value.
        listAdapter = new PostListSource(getTag());
    }

    @Override
    public EPListView.PageService getPageService() {
        return listAdapter;
    }

    public void showPosts(MultiValueResponse<DiscussPost> result, int count) {
        // The rows are used only when the response, its row list and at least one row are all
        // present.
        if (result != null && result.getRows() != null && !result.getRows().isEmpty()) {
            // The likes are recorded before the view call, so ActionManager holds them by the time
            // onPostsLoaded runs.
            for(int i = 0;i<result.getRows().size();i++){
                DiscussPost post = result.getRows().get(i);
                if(post.isLiked()){
                    ActionManager.getInstance().markLiked(post.getId());
                }
            }

            // The raw cast needs getRows to return an ArrayList instance; any other List type
            // throws ClassCastException.
            view.onPostsLoaded((ArrayList) result.getRows(), result.getNextPageUrl());
        } else {
            // A null response, null rows and zero rows all end up as the same NO_CONTENT_ERROR
            // status with empty strings.
            Status error = new Status("", "", StatusError.NO_CONTENT_ERROR);
            view.onError(error);
        }
    }

    public void appendPosts(MultiValueResponse<DiscussPost> result, int count) {
        // An empty or missing later page is dropped without any call to the view.
        if (result != null && result.getRows() != null && !result.getRows().isEmpty()) {
            for(int i = 0;i<result.getRows().size();i++){
                DiscussPost post = result.getRows().get(i);
                if(post.isLiked()){
                    ActionManager.getInstance().markLiked(post.getId());
                }
            }
            view.onPostsAppended((ArrayList) result.getRows(), result.getNextPageUrl());
        }
    }

    @Override
    public void onFirstPageError(Status error, int page) {
        view.onError(error);
    }

    /**
     * This always returns null, so fetchCachedPage never yields a cached page.
     */
    public MultiValueResponse<DiscussPost> loadResponse(String cacheKey) {
        return null;
    }
}
