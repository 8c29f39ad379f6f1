/*
 * Declares a Retrofit GET call that fetches a string payload for purchasing the step whose id
 * fills the path.
 */
package com.privovan.home.model.internal.rest;

import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface StepPurchaseAPI {
    @GET("pay/{stepId}")
    Call<ApiResponse<String>> purchaseStep(@Path("stepId") String stepId);
}
