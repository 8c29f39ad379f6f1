/*
 * Builds a new Retrofit on each call for the given base url, priority and tag, with the builder's
 * boolean option set to false.
 */
package com.privovan.news.model.internal.network;

import com.ralnofen.common.model.retrofit.HttpClientFactory;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Retrofit;

public class RetrofitFactory {

    public static Retrofit createRetrofit(String baseUrl, Priority priority, Object tag) {
        return HttpClientFactory.createRetrofitBuilder(baseUrl, false, priority, tag).build();
    }
}
