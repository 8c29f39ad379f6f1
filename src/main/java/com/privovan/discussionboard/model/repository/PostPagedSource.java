/*
 * Supplies post pages to a paged list view. The first and later pages both pass the caller's path,
 * without its leading slash, to the posts endpoint and enqueue the call with the caller's
 * callback. One Retrofit client is built in the constructor, at highest priority and with the
 * caller's tag, and every page request reuses it.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.network.RetrofitFactory;
import com.privovan.discussionboard.model.rest.DiscussAPIs;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;

public class PostPagedSource implements EPListView.PageService<MultiValueResponse<DiscussPost>, MultiValueResponse<DiscussPost>> {
    private DiscussAPIs api;
    private final Object tag;

    public PostPagedSource(Object tag) {

        this.tag = tag;
        api = RetrofitFactory.createRetrofit(Priority.PRIORITY_HIGHEST, tag).create(DiscussAPIs.class);
    }


    @Override
    public void fetchFirstPage(String path, Callback<ApiResponse<MultiValueResponse<DiscussPost>>> callback) {
        // The base URL already ends in a slash, so the leading slash is dropped to keep the path
        // relative to it.
        api.getPosts(CommonUtils.removeLeadingSlash(path)).enqueue(callback);
    }

    @Override
    public void fetchNextPage(String path, Callback<ApiResponse<MultiValueResponse<DiscussPost>>> callback) {
        api.getPosts(CommonUtils.removeLeadingSlash(path)).enqueue(callback);
    }
}
