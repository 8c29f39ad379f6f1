/*
 * Sends a course timeline patch and returns the server's resulting timeline to a
 * TimeLinePatchResponse. patchTimeLine stores the course id and patch and starts the call. enqueue
 * picks a network priority from the sync mode and posts the patch with the forceSync flag.
 * onSuccess and onError pass the outcome on to the callback.
 */
package com.privovan.home.model.internal.request;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.home.model.callback.TimeLinePatchCallback;
import com.privovan.home.model.entity.course.patch.CourseTimeLinePatch;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.internal.retrofit.HomeRetrofitFactory;
import com.privovan.home.model.internal.rest.HomeAPI;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CourseTimeLinePatchRequest extends ApiCall<CourseTimeLinePatch> implements TimeLinePatchCallback {
    private final TimeLinePatchCallback.TimeLinePatchResponse callback;
    private final int requestCode;
    private final boolean forceSync;
    private String courseId;
    private CourseTimeLinePatch patch;
    /**
     * Read by the switch in enqueue; a null mode makes that switch throw a NullPointerException.
     */
    private SyncDataMode syncMode;

    public CourseTimeLinePatchRequest(TimeLinePatchCallback.TimeLinePatchResponse response, int requestCode,
                                      boolean forceSync, SyncDataMode mode) {
        callback = response;
        this.requestCode = requestCode;
        this.forceSync = forceSync;
        syncMode = mode;
    }

    @Override
    protected void onSuccess(CourseTimeLinePatch courseTimeLinePatch, Response response, int requestCode) {
        callback.onSuccess(courseTimeLinePatch);
    }

    @Override
    protected void onError(Status status, int requestCode) {
        callback.onError(status);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<CourseTimeLinePatch>> callbackCourse) {
        // LOW is also kept for any mode not listed. For example, NET_BG_UI gives NORMAL, which
        // puts the request between NET_UI calls at HIGHEST and NET_BG calls at LOW.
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
                getCourseTimeline(patch, courseId, forceSync).enqueue(callbackCourse);

    }

    @Override
    public void patchTimeLine(CourseTimeLinePatch coursePatch, String id) {
        // Both fields must be set before execute, since enqueue reads them. A second call
        // overwrites them.
        courseId = id;
        this.patch = coursePatch;
        execute(requestCode);
    }
}
