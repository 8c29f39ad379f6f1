/*
 * Declares a Retrofit GET call to the rateusping endpoint whose response carries no payload.
 */
package com.privovan.common.model.restapi;

import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RateUsApi {
    @GET("rateusping")
    Call<ApiResponse<Void>> sendRequest();
}
