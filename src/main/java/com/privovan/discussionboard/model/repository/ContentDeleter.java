/*
 * Removes a content item on the server, either by disabling it or by deleting the post, as chosen
 * by a flag fixed at construction. delete hands the stored request code to the inherited ApiCall
 * execute. enqueue builds a highest-priority client and calls disableContent or deletePost with
 * the content id. The response carries no data, so onSuccess only logs the id and notifies the
 * listener, and onError forwards the status.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.network.RetrofitFactory;
import com.privovan.discussionboard.model.rest.DiscussAPIs;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentDeleter extends ApiCall<Void> implements ContentDeleteActions {
    private final String logTag = ContentDeleter.class.getSimpleName();
    private final String contentId;
    private final DeleteListener listener;
    /**
     * When true, disableContent is used. When false, deletePost is used.
     */
    private final boolean disable;
    private final int requestCode;

    public ContentDeleter(String contentId, boolean disable, DeleteListener listener, int requestCode) {

        this.disable = disable;
        this.contentId = contentId;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void delete() {
        // The request code is passed to execute.
        execute(requestCode);
    }

    @Override
    protected void onSuccess(Void data, Response response, int requestCode) {
        Logger.debug(logTag, "Content delete response  : " + contentId);
        listener.onSuccess();
    }

    @Override
    protected void onError(Status status, int requestCode) {
        Logger.debug(logTag, "Content delete error  : " + contentId);
        listener.onError(status);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<Void>> callback) {
        // Disabling hides the content; otherwise the post is deleted
        Call<ApiResponse<Void>> call =
                disable ?
                        RetrofitFactory.createRetrofit(Priority.PRIORITY_HIGHEST, null).
                        create(DiscussAPIs.class).
                        disableContent(contentId) :
                        RetrofitFactory.createRetrofit(Priority.PRIORITY_HIGHEST, null).
                        create(DiscussAPIs.class).
                        deletePost(contentId);
        // Both branches yield the same call type, so one enqueue serves either endpoint with the
        // supplied callback.
        call.enqueue(callback);

    }
}
