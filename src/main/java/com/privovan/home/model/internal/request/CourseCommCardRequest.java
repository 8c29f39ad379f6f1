/*
 * Fetches a course's communication card. onComplete supplies the course id and starts the call,
 * enqueue builds a home Retrofit and issues getCommunicationCard, and the outcome goes to the
 * CommCardResponse given at construction. One object acts as both the CommCardCallback trigger and
 * the request, so each onComplete replaces the stored id and starts a new call.
 */
package com.privovan.home.model.internal.request;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.home.model.callback.CommCardCallback;
import com.privovan.home.model.entity.commcard.CourseCommCard;
import com.privovan.home.model.internal.retrofit.HomeRetrofitFactory;
import com.privovan.home.model.internal.rest.HomeAPI;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CourseCommCardRequest extends ApiCall<CourseCommCard> implements CommCardCallback {

    String courseId;
    CommCardCallback.CommCardResponse callback;
    int requestCode;
    /**
     * requestCode is passed to execute on every call; the callback itself only receives the card
     * or the error status.
     */
    public CourseCommCardRequest(CommCardCallback.CommCardResponse commCardResponse, int requestCode) {
        callback = commCardResponse;
        this.requestCode = requestCode;
    }

    @Override
    public void onComplete(String id) {
        // Must be set before execute, because enqueue reads courseId when it builds the call.
        courseId = id;
        execute(requestCode);
    }

    @Override
    protected void onSuccess(CourseCommCard courseCommCard, Response response, int requestCode) {
        callback.onSuccess(courseCommCard);

    }

    @Override
    protected void onError(Status status, int requestCode) {
        callback.onError(status);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<CourseCommCard>> callbackCourse) {
        // Normal priority, tagged with the presenter (its default tag), so its cancel() reaches
        // this call.
        Retrofit retrofit = HomeRetrofitFactory.createHomeRetrofit(PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_NORMAL, callback);
        retrofit.create(HomeAPI.class).
                getCommunicationCard(courseId).enqueue(callbackCourse);
    }

}
