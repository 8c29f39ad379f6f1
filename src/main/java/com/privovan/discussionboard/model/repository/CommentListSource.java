/*
 * Supplies comment pages to a paged list view. The first page and every later page are fetched the
 * same way: the caller's path, without its leading slash, goes to the comments endpoint, and the
 * call is enqueued with the caller's callback. The Retrofit client is built once in the
 * constructor, at high priority and with the caller's tag, and every page request reuses it.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.model.entity.server.DiscussComment;
import com.privovan.discussionboard.model.network.RetrofitFactory;
import com.privovan.discussionboard.model.rest.DiscussAPIs;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;

public class CommentListSource implements EPListView.PageService<MultiValueResponse<DiscussComment>, MultiValueResponse<DiscussComment>> {
    private DiscussAPIs api;
    private final Object tag;

    public CommentListSource(Object tag) {

        this.tag = tag;
        api = RetrofitFactory.createRetrofit(Priority.PRIORITY_HIGH, tag).create(DiscussAPIs.class);
    }


    @Override
    public void fetchFirstPage(String path, Callback<ApiResponse<MultiValueResponse<DiscussComment>>> callback) {
        // The base URL already ends in a slash, so the leading slash is dropped to keep the path
        // relative to it.
        api.getComments(CommonUtils.removeLeadingSlash(path)).
                enqueue(callback);
    }

    @Override
    public void fetchNextPage(String path, Callback<ApiResponse<MultiValueResponse<DiscussComment>>> callback) {
        api.getComments(CommonUtils.removeLeadingSlash(path)).
                enqueue(callback);
    }
}
