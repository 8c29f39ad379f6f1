/*
 * Posts a comment, with an optional multipart attachment, to one content item. It reports the
 * created comment or an error status to a CommentListener. submit hands the stored request code to
 * the inherited ApiCall execute. enqueue sends the content id, body and attachment to the
 * addComment endpoint. The success and error hooks log and then forward to the listener.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.entity.server.DiscussComment;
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

public class CommentPoster extends ApiCall<DiscussComment> implements CommentActions {

    private final String logTag = CommentPoster.class.getSimpleName();
    private MultipartBody.Part attachment;
    private final CommentListener listener;
    private final String contentId;
    private final int requestCode;
    private RequestBody body;

    /**
     * The body and attachment are stored as given and sent unchanged. Both result hooks call the
     * listener without a null check, so it must not be null.
     */
    public CommentPoster(String contentId,CommentListener listener, int requestCode, MultipartBody.Part attachment, RequestBody body) {
        this.listener = listener;
        this.contentId = contentId;
        this.requestCode = requestCode;
        this.body = body;
        this.attachment = attachment;
    }

    @Override
    protected void onSuccess(DiscussComment data, Response response, int requestCode) {
        Logger.debug(logTag, "Comment Added");
        // Only the comment goes to the listener. The request code and raw response stop here.
        listener.onSuccess(data);
    }

    @Override
    protected void onError(Status status, int requestCode) {
        Logger.debug(logTag, "handleError " + status.getMessage());
        listener.onError(status);

    }

    @Override
    protected void enqueue(Callback<ApiResponse<DiscussComment>> callback) {
        // A new Retrofit client is built for each send, at highest priority and with no tag.
        RetrofitFactory.createRetrofit(Priority.PRIORITY_HIGHEST, null).
                create(DiscussAPIs.class).
                addComment(contentId, body, attachment).enqueue(callback);

    }

    @Override
    public void submit() {
        // The request code is handed to execute. The listener never receives it
        // back.
        execute(requestCode);
    }
}
