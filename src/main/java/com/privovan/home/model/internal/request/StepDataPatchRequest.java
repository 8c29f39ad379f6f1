/*
 * Works like the timeline patch request, but for a single step. patchStepData stores the step id
 * and patch and starts the call. enqueue maps the sync mode to a network priority and sends the
 * patch through getCourseStep with the forceSync flag. The returned StepDataPatch, or the error
 * status, goes to the StepDataPatchResponse, and the request code is not passed on.
 */
package com.privovan.home.model.internal.request;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.home.model.callback.StepDataPatchCallback;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.step.patch.StepDataPatch;
import com.privovan.home.model.internal.retrofit.HomeRetrofitFactory;
import com.privovan.home.model.internal.rest.HomeAPI;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends a step data patch to the server.
 */
public class StepDataPatchRequest extends ApiCall<StepDataPatch> implements StepDataPatchCallback {

    private final StepDataPatchCallback.StepDataPatchResponse callback;
    private final int requestCode;
    /**
     * Passed unchanged to getCourseStep on every call made by this instance.
     */
    private final boolean forceSync;
    private String stepId;
    private StepDataPatch patch;
    /**
     * Chooses network priority in enqueue and must not be null, since the switch there would
     * throw.
     */
    private final SyncDataMode syncMode;

    public StepDataPatchRequest(StepDataPatchCallback.StepDataPatchResponse response, int requestCode,
                                boolean forceSync, SyncDataMode mode) {
        callback = response;
        this.requestCode = requestCode;
        this.forceSync = forceSync;
        syncMode = mode;
    }

    /**
     * stepId and patch must be set before execute, because enqueue reads them. Calling again
     * replaces both.
     */
    @Override
    public void patchStepData(StepDataPatch stepDataPatch, String id) {
        stepId = id;
        this.patch = stepDataPatch;
        execute(requestCode);
    }

    @Override
    protected void onSuccess(StepDataPatch stepDataPatch, Response response, int requestCode) {
        callback.onSuccess(stepDataPatch);
    }

    @Override
    protected void onError(Status status, int requestCode) {
        callback.onError(status);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<StepDataPatch>> callbackCourse) {
        // NET_UI maps to HIGHEST, NET_BG_UI to NORMAL and NET_BG to LOW; any other mode keeps this
        // LOW default.
        Priority priority = Priority.PRIORITY_LOW;
        switch (syncMode) {
            case NET_UI:
                priority = Priority.PRIORITY_HIGHEST;

                break;
            case NET_BG_UI:
                priority = Priority.PRIORITY_NORMAL;

                break;
            case NET_BG:
                priority = Priority.PRIORITY_LOW;
                break;
        }
        // A new Retrofit is built for each call, with no tag.
        Retrofit retrofit = HomeRetrofitFactory.createHomeRetrofit(PrivoVanBaseUrlContainer.getApplicationUrl(), priority, null);
        retrofit.create(HomeAPI.class).
                getCourseStep(patch, stepId, forceSync).enqueue(callbackCourse);

    }
}
