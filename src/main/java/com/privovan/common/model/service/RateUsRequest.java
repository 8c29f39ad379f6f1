/*
 * Sends a low-priority rate-us call whose reply carries no body. The ApiCall base drives the call
 * through enqueue and then reports back through onSuccess or onError, which both ignore the
 * outcome.
 */
package com.privovan.common.model.service;

import com.privovan.common.helper.RetrofitClientFactory;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.model.restapi.RateUsApi;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Rate us related request
 */
public class RateUsRequest extends ApiCall<Void> {
    @Override
    protected void onSuccess(Void response, final Response raw, final int requestId) {
        // Empty response no action needed
    }

    @Override
    protected void onError(final Status status, final int requestId) {
        // No action needed
    }

    @Override
    protected void enqueue(Callback<ApiResponse<Void>> callback) {
        // A new Retrofit instance is built on every send, pointed at the application base URL held
        // by PrivoVanBaseUrlContainer.
        final Retrofit retrofit = RetrofitClientFactory.getInstance()
                .createRetrofitBuilder(PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_LOW, null)
                .build();

        // The base class's callback gets the result, which then reaches the empty onSuccess or
        // onError above.
        retrofit.create(RateUsApi.class)
                .sendRequest()
                .enqueue(callback);
    }
}
