/*
 * Posts the user's course selection to the server through CategoryAPI.saveUserPref using the
 * ApiCall request flow. submitCourses stores the UserCoursePayload and then calls execute with the
 * request id given at construction, and enqueue sends that stored payload. The server's
 * UserCourseAPIData reply goes to the listener's onSuccess, and any failure goes to onFailure as a
 * Status.
 */
package com.privovan.onboarding.model.internal.presenter;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.onboarding.model.service.UserCoursePostCallback;
import com.privovan.onboarding.model.entity.usercategory.UserCourseAPIData;
import com.privovan.onboarding.model.entity.usercategory.UserCoursePayload;
import com.privovan.onboarding.model.internal.network.RetrofitFactory;
import com.privovan.onboarding.model.internal.rest.CategoryAPI;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserCourseSaveTask extends ApiCall<UserCourseAPIData> implements UserCoursePostCallback {

    private final UserCoursePostListener listener;
    private final int requestId;
    /**
     * Set only by submitCourses. If execute ran without it, enqueue would send null as the body.
     */
    private UserCoursePayload payload;

    public UserCourseSaveTask(UserCoursePostListener listener, int requestId) {
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    protected void onSuccess(UserCourseAPIData apiData, Response response, int uniqId) {
        // Hands the server's course list straight to the listener; the request id is ignored.
        listener.onSuccess(apiData);
    }

    @Override
    protected void onError(Status status, int uniqId) {
        listener.onFailure(status);
    }

    @Override
    protected void enqueue(final Callback<ApiResponse<UserCourseAPIData>> callback) {
        Retrofit retrofit = RetrofitFactory.createRetrofit(
                PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_HIGHEST, null);
        CategoryAPI api = retrofit.create(CategoryAPI.class);
        api.saveUserPref(payload).enqueue(callback);
    }

    @Override
    public void submitCourses(UserCoursePayload payload) {
        // Stored before execute because enqueue reads it when the request is sent.
        this.payload = payload;
        execute(requestId);
    }
}
