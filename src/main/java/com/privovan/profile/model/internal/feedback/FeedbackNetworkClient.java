/*
 * Singleton that sends feedback to the feedback service over Retrofit and reports the outcome as a
 * StatusUpdateResponse on the main bus. The API proxy is built once, in the constructor, at low
 * network priority and with no request key. Each post is enqueued asynchronously, and both the
 * success and the error callback tag the response as FEEDBACK so subscribers can tell it apart
 * from other status updates.
 */
package com.privovan.profile.model.internal.feedback;

import com.privovan.common.helper.RetrofitClientFactory;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.profile.model.entity.Feedback;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateResponse;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateType;
import com.privovan.profile.model.internal.rest.FeedBackAPI;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.model.entity.BaseError;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.http.ErrorHandler;
import com.ralnofen.common.model.retrofit.RetrofitCallback;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Retrofit;

public class FeedbackNetworkClient implements FeedbackSender {
    private static volatile FeedbackNetworkClient instance;
    private FeedBackAPI feedbackApi;

    private FeedbackNetworkClient() {
        feedbackApi = createRetrofit(Priority.PRIORITY_LOW, null).create(FeedBackAPI.class);
    }

    public static FeedbackNetworkClient getInstance() {
        if(instance == null) {
            synchronized (FeedbackNetworkClient.class) {
                if(instance == null) {
                    instance = new FeedbackNetworkClient();
                }
            }
        }

        return instance;
    }

    @Override
    public void postFeedback(final int requestCode, Feedback feedback) {
        feedbackApi.postFeedback(feedback).enqueue(new RetrofitCallback<ApiResponse<Boolean>>() {
            @Override
            public void onSuccess(ApiResponse<Boolean> response) {
                // Success always reports TRUE; the caller's request code and the code from the
                // server response are put into the posted response.
                BusProvider.getMainBus().post( new StatusUpdateResponse(requestCode,
                        Boolean.TRUE,
                        StatusUpdateType.FEEDBACK, response.getCode()));
            }

            @Override
            public void onError(BaseError error) {
                // ErrorHandler maps the error into a fresh response; when it returns null, nothing
                // is posted.
                StatusUpdateResponse statusUpdateResponse = (StatusUpdateResponse) ErrorHandler.handleError(new StatusUpdateResponse(), error);
                if(statusUpdateResponse != null) {
                    statusUpdateResponse.setStatusUpdateType(StatusUpdateType.FEEDBACK);
                    BusProvider.getMainBus().post( statusUpdateResponse);
                }
            }


        });
    }



    /**
     * The base URL is the feedback URL from PrivoVanBaseUrlContainer; priority and request key go
     * unchanged to the shared factory.
     */
    public Retrofit createRetrofit(Priority priority,Object requestKey) {
        Retrofit.Builder retrofitBuilder = RetrofitClientFactory.getInstance().createRetrofitBuilder(PrivoVanBaseUrlContainer.getFeedbackUrl(),priority,requestKey);
        return retrofitBuilder.build();
    }

}
