package com.privovan.onboarding.model.internal.presenter;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.onboarding.model.service.UserCourseCallback;
import com.privovan.onboarding.model.entity.usercategory.UserCourseAPIData;
import com.privovan.onboarding.model.internal.network.RetrofitFactory;
import com.privovan.onboarding.model.internal.rest.CategoryAPI;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fetches the saved courses for newCourseIds and hands the result or the error status to the
 * listener.
 */
public class UserCourseFetchTask extends ApiCall<UserCourseAPIData> implements UserCourseCallback {

    private final UserCourseDataListener listener;
    private final int requestId;
    /**
     * Sent unchanged as the only argument of getUserPref. It is fixed at construction, so a
     * different set of ids needs a new task.
     */
    private final String newCourseIds;

    public UserCourseFetchTask(UserCourseDataListener listener, int requestId, String newCourseIds) {
        this.listener = listener;
        this.requestId = requestId;
        this.newCourseIds = newCourseIds;
    }

    @Override
    protected void onSuccess(UserCourseAPIData apiData, Response response, int uniqId) {
        // Passes the parsed UserCourseAPIData through unchanged; the request id is not used.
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
        api.getUserPref(newCourseIds).enqueue(callback);
    }

    @Override
    public void fetchCourses() {
        // Starts the ApiCall flow, which calls enqueue and routes the result to onSuccess or
        // onError with requestId.
        execute(requestId);
    }
}
