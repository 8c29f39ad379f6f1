/*
 * Creates a new discussion post, with an optional multipart attachment, and reports the created
 * post or an error status to a PostListener. submit hands the stored request code to the inherited
 * ApiCall execute. enqueue sends the body and attachment to the composePost endpoint. The success
 * and error hooks log and then forward to the listener.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.network.RetrofitFactory;
import com.privovan.discussionboard.model.rest.DiscussAPIs;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Response;

public class PostCreator extends ApiCall<DiscussPost> implements PostActions {

    private final String logTag = PostCreator.class.getSimpleName();
    private MultipartBody.Part attachment;
    private final PostListener listener;
    private final int requestCode;
    private RequestBody body;

    /**
     * The body and attachment are stored as given and sent unchanged. Both result hooks call the
     * listener without a null check, so it must not be null.
     */
    public PostCreator(PostListener listener, int requestCode, MultipartBody.Part attachment, RequestBody body) {
        this.listener = listener;
        this.requestCode = requestCode;
        this.body = body;
        this.attachment = attachment;
    }

    @Override
    protected void onSuccess(DiscussPost data, Response response, int requestCode) {
        Logger.debug(logTag, "handleResponse");
        // Only the post goes to the listener. The request code and raw response are not passed on.
        listener.onSuccess(data);
    }


    @Override
    protected void onError(Status status, int requestCode) {
        Logger.debug(logTag, "handleError " + status.getMessage());
        listener.onError(status);

    }


    @Override
    protected void enqueue(Callback<ApiResponse<DiscussPost>> callback) {
        // A new Retrofit client is built for each send, at highest priority and with no tag.
        RetrofitFactory.createRetrofit(Priority.PRIORITY_HIGHEST, null).
                create(DiscussAPIs.class).
                composePost(body, attachment).
                enqueue(callback);
    }

    @Override
    public void submit() {
        // The request code is passed to execute. It is not returned to the
        // listener.
        execute(requestCode);
    }
}
