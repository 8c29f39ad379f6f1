/*
 * Declares a Retrofit POST to the feedback path that sends a Feedback object as the JSON body and
 * returns a wrapped boolean.
 */
package com.privovan.profile.model.internal.rest;

import com.privovan.profile.model.entity.Feedback;
import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * API for Feed Back
 */

public interface FeedBackAPI {
    @POST("feedback")
    Call<ApiResponse<Boolean>> postFeedback(@Body Feedback feedback);
}
