/*
 * Loads one post and passes it, or the error status, straight to a PostFetchListener, with no
 * logging on either path. enqueue builds a highest-priority Retrofit client with no tag on each
 * send and calls getPost with the stored id. fetch is the only entry point.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.network.RetrofitFactory;
import com.privovan.discussionboard.model.rest.DiscussAPIs;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one post by id. The constructor's request id becomes the request code passed to execute.
 */
public class PostDetailLoader extends ApiCall<DiscussPost> implements PostFetchActions {
    private final PostFetchListener listener;
    private final int requestId;
    /**
     * Set once in the constructor and used as the getPost argument on every send.
     */
    private String postId;

    public PostDetailLoader(PostFetchListener listener, int requestId, String id) {
        this.listener = listener;
        this.requestId = requestId;
        postId = id;
    }

    @Override
    protected void onSuccess(DiscussPost data, Response response, int requestCode) {
        // The request code and raw response are not forwarded. Only the post goes to the listener.
        listener.onSuccess(data);
    }

    @Override
    protected void onError(Status status, int requestCode) {
        listener.onError(status);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<DiscussPost>> callback) {

        RetrofitFactory.createRetrofit(Priority.PRIORITY_HIGHEST, null).
                create(DiscussAPIs.class).
                getPost(postId).enqueue(callback);
    }

    @Override
    public void fetch() {
        execute(requestId);
    }
}
