/*
 * Reports a post by sending its id and a reason to the report endpoint at normal priority, using a
 * new Retrofit client with no tag. Both result hooks are empty, so the outcome is not reported
 * anywhere. The class has no listener and no method of its own that starts the request. Starting
 * it is left to the inherited ApiCall methods.
 */
package com.privovan.discussionboard.model.repository;

import com.privovan.discussionboard.model.network.RetrofitFactory;
import com.privovan.discussionboard.model.rest.DiscussAPIs;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

public class ReportPoster extends ApiCall<Void> {
    private final String postId;
    private final String reason;

    /**
     * Both values are stored as given and passed unchanged to postReportAction.
     */
    public ReportPoster(String postId, String reason) {
        this.postId = postId;
        this.reason = reason;
    }

    @Override
    protected void onSuccess(Void data, Response response, int requestCode) {

    }

    @Override
    protected void onError(Status status, int requestCode) {

    }

    @Override
    protected void enqueue(Callback<ApiResponse<Void>> callback) {
        RetrofitFactory.createRetrofit(Priority.PRIORITY_NORMAL, null).
                create(DiscussAPIs.class).
                postReportAction(postId, reason).
                enqueue(callback);
    }


}
