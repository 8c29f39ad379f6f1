/*
 * Sends one AssistPayLoad to the server through CategoryAPI.postAssist using the ApiCall request
 * flow. submitAssist stores the payload and then calls execute with the request id given at
 * construction, and enqueue reads that payload when the request is built. A success with no body
 * calls the listener's notifyDone, and an error passes the Status to onFailure.
 */
package com.privovan.onboarding.model.internal.presenter;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.onboarding.model.service.AssistCallback;
import com.privovan.onboarding.model.entity.assist.AssistPayLoad;
import com.privovan.onboarding.model.internal.network.RetrofitFactory;
import com.privovan.onboarding.model.internal.rest.CategoryAPI;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

public class AssistSaveTask extends ApiCall<Void> implements AssistCallback {

    /**
     * Receives the outcome of every request made through this task.
     */
    private final AssistListener listener;
    private final int requestId;
    private AssistPayLoad payload;

    public AssistSaveTask(AssistListener listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    protected void onSuccess(Void apiData, Response response, int uniqId) {
        this.listener.notifyDone();
    }

    @Override
    protected void onError(Status status, int uniqId) {
        this.listener.onFailure(status);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<Void>> callback) {
        // A new Retrofit client at normal priority with no tag is built for each request.
        RetrofitFactory.createRetrofit(PrivoVanBaseUrlContainer.getApplicationUrl(),
                Priority.PRIORITY_NORMAL, null).create(CategoryAPI.class).postAssist(payload).enqueue(callback);
    }

    @Override
    public void submitAssist(AssistPayLoad assistPayLoad) {
        // Kept for enqueue, which reads it when execute sends the request.
        this.payload = assistPayLoad;
        execute(requestId);
    }
}
