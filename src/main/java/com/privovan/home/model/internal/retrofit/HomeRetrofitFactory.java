/*
 * Builds a Retrofit client for home requests from a base URL, a request priority and a tag, using
 * the shared HttpClientFactory builder.
 */
package com.privovan.home.model.internal.retrofit;

import com.ralnofen.common.model.retrofit.HttpClientFactory;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Retrofit;

public class HomeRetrofitFactory {
    public static Retrofit createHomeRetrofit(String baseUrl, Priority priority, Object tag) {
        Retrofit.Builder builder = HttpClientFactory.createRetrofitBuilder(baseUrl, false, priority, tag);
        return builder.build();
    }
}
