/*
 * Asks the server to purchase a step and passes the returned string or the error status to a
 * SyncResponse. onComplete stores the step id and starts the call. enqueue builds a Retrofit at
 * highest priority with no tag and calls purchaseStep. A later onComplete replaces the id and
 * starts another purchase request.
 */
package com.privovan.home.model.internal.request;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.home.model.callback.SyncCallback;
import com.privovan.home.model.internal.retrofit.HomeRetrofitFactory;
import com.privovan.home.model.internal.rest.StepPurchaseAPI;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PurchaseStepRequest extends ApiCall<String> implements SyncCallback {

    private final SyncCallback.SyncResponse callback;
    private final int requestCode;
    private String stepId;

    public PurchaseStepRequest(SyncCallback.SyncResponse response, int requestCode) {
        callback = response;
        this.requestCode = requestCode;
    }

    @Override
    protected void onSuccess(String s, Response response, int requestCode) {
        callback.onSuccess(s);

    }

    @Override
    protected void onError(Status status, int requestCode) {
        callback.onError(status);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<String>> callbackCourse) {
        // The priority is always highest, because there is no sync mode here to lower it, unlike
        // the patch requests.
        Priority priority = Priority.PRIORITY_HIGHEST;
        Retrofit retrofit = HomeRetrofitFactory.createHomeRetrofit(PrivoVanBaseUrlContainer.getApplicationUrl(), priority, null);
        retrofit.create(StepPurchaseAPI.class).
                purchaseStep(stepId).enqueue(callbackCourse);

    }

    @Override
    public void onComplete(String id) {

        // Must be set before execute, since enqueue reads stepId when building the call.
        stepId = id;
        execute(requestCode);
    }
}
