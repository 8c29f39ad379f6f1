/*
 * Builds a new Retrofit client for a base URL through HttpClientFactory, passing false, the
 * request priority and the tag, on every call.
 */
package com.privovan.onboarding.model.internal.network;

import com.ralnofen.common.model.retrofit.HttpClientFactory;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Retrofit;

public class RetrofitFactory {
    public static Retrofit createRetrofit(String url, Priority priority, Object tag) {
        return HttpClientFactory.createRetrofitBuilder(url, false, priority, tag).build();
    }
}
