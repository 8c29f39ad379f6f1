/*
 * Builds Retrofit instances through a lazily created singleton. Each buildRetrofit call makes a
 * new OkHttp client from the NetworkSdk builder for the given priority and tag. That client gets
 * 60-second connect, read and write timeouts, plus the header and cache interceptors in that
 * order. The base URL is given a trailing slash and responses are parsed with Gson.
 */
package com.ralnofen.common.model.retrofit;

import com.google.gson.Gson;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.http.HeaderInterceptor;
import com.ralnofen.common.model.http.CacheInterceptor;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.Priority;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ApiClientFactory instance;

    private ApiClientFactory() {}

    /**
     * The unsynchronized null check skips locking once created. The second check inside the lock
     * stops two racing threads from both constructing.
     */
    public static ApiClientFactory getInstance() {
        if (null == instance) {
            synchronized (ApiClientFactory.class) {
                if (instance == null) {
                    instance = new ApiClientFactory();
                }
            }
        }
        return instance;
    }

    private OkHttpClient createHttpClient(Priority priority, Object tag) {
        return NetworkSdk.getClientBuilder(priority, tag)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new CacheInterceptor())
                .build();
    }

    private Retrofit.Builder createRetrofitBuilder(String baseUrl, Priority priority, Object tag) {
        // Retrofit rejects a base URL that does not end in a slash, so it is normalised first.
        baseUrl = CommonUtils.addTrailingSlash(baseUrl);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createHttpClient(priority, tag))
                .addConverterFactory(GsonConverterFactory.create(new Gson()));
    }

    /**
     * No caching: every call creates a fresh client and Retrofit.
     */
    public Retrofit buildRetrofit(String baseUrl, Priority priority, Object tag) {
        return createRetrofitBuilder(baseUrl, priority, tag).build();
    }
}
