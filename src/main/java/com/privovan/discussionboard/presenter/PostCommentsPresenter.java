/*
 * Acts as the page presenter for an EPListView that shows one post and its comments, with a
 * CommentListSource tagged with this presenter as page service. The first page is sent to the view
 * as a single DiscussContent list: the post itself, then that page's comment rows, passed through
 * appendContents. Later pages contain comment rows only and go through addContents, and only when
 * they hold at least one row. A null first response and a first-page failure both reach
 * onCommentLoadStatusError.
 */
package com.privovan.discussionboard.presenter;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.privovan.discussionboard.model.entity.server.DiscussContent;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.repository.CommentListSource;
import com.privovan.discussionboard.view.callback.DiscussCommentCallback;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;

import java.util.ArrayList;

public class PostCommentsPresenter extends BasePresenter implements EPListView.PagePresenter {

    private final DiscussCommentCallback view;
    private final EPListView.PageService listAdapter;
    /**
     * The post is kept so that it can be placed ahead of the first page of comments.
     */
    private final DiscussPost post;

    @Override
    public Object fetchCachedPage(String pageId) {
        return loadResponse(pageId);
    }

    @Override
    public void onFirstPageLoaded(Object response, int page) {
        // The cast throws ClassCastException if the page service delivers another type.
        showComments((MultiValueResponse<DiscussComment>)response, page);
    }

    @Override
    public void onNextPageLoaded(Object response, int page) {
        appendComments((MultiValueResponse<DiscussComment>)response, page);
    }

    public PostCommentsPresenter(DiscussPost post, DiscussCommentCallback view) {
        this.view = view;
        this.post = post;
        // The comment source is created with this presenter's getTag() value.
        listAdapter = new CommentListSource(getTag());
    }

    @Override
    public EPListView.PageService getPageService() {
        return listAdapter;
    }

    public void showComments(MultiValueResponse<DiscussComment> result, int count) {
        // Only a null response is treated as no content. A response with an empty row list still
        // produces a list that holds just the post.
        if (result == null) {
            Status error = new Status("", "", StatusError.NO_CONTENT_ERROR);
            view.onCommentLoadStatusError(error);
        } else {
            // The post itself heads the first page, followed by its comments
            ArrayList<DiscussContent> list = new ArrayList<>();
            list.add(post);
            list.addAll(result.getRows());
            view.appendContents(list, result.getNextPageUrl());
        }
    }

    public void appendComments(MultiValueResponse<DiscussComment> result, int count) {
        if (result != null && result.getRows() != null && !result.getRows().isEmpty()) {
            ArrayList<DiscussContent> list = new ArrayList<>();
            // The rows are copied into a DiscussContent list because the view takes the shared
            // content type, not DiscussComment.
            list.addAll(result.getRows());
            view.addContents(list, result.getNextPageUrl());
        }
    }

    @Override
    public void onFirstPageError(Status error, int page) {
        view.onCommentLoadStatusError(error);
    }

    /**
     * This always returns null, so fetchCachedPage never provides a cached page.
     */
    public MultiValueResponse<DiscussComment> loadResponse(String cacheKey) {
        return null;
    }
}
