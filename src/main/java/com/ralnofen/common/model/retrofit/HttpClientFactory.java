/*
 * Static helpers that return OkHttp and Retrofit builders, so callers can add settings before
 * calling build. createOkHttpBuilder applies one timeout to connect, read and write, then adds the
 * header and cache interceptors, with gzip optional. createRetrofitBuilder uses a 60000 ms timeout
 * and passes the built client to createRetrofitBuilderWithClient. That method appends a missing
 * trailing slash and adds Gson conversion.
 */
package com.ralnofen.common.model.retrofit;

import com.ralnofen.common.model.http.HeaderInterceptor;
import com.ralnofen.common.model.http.GzipRequestInterceptor;
import com.ralnofen.common.model.http.CacheInterceptor;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.Priority;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientFactory {

    public static OkHttpClient.Builder createOkHttpBuilder(boolean isGzipEnabled, long readWriteTimeOut, Priority priority, Object tag) {
        OkHttpClient.Builder builder = NetworkSdk.getClientBuilder(priority, tag)
                .connectTimeout(readWriteTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readWriteTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(readWriteTimeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new CacheInterceptor());

        // Added after the header and cache interceptors, so among these application interceptors
        // it runs last.
        if (isGzipEnabled) {
            builder.addInterceptor(new GzipRequestInterceptor());
        }

        return builder;
    }

    public static Retrofit.Builder createRetrofitBuilder(String baseUrl, boolean isGzipEnabled, Priority priority, Object tag) {
        // 60000 milliseconds, which is 60 seconds for each of connect, read and write.
        return createRetrofitBuilderWithTimeout(baseUrl, isGzipEnabled, priority, tag, 60000);
    }

    public static Retrofit.Builder createRetrofitBuilderWithClient(String baseUrl, OkHttpClient client) {
        // For example, "api/v1" becomes "api/v1/", because Retrofit requires the base URL to end
        // in a slash.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        // Uses a default Gson instance, unlike ApiClientFactory, which passes one it creates.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create());
    }

    private static Retrofit.Builder createRetrofitBuilderWithTimeout(String baseUrl, boolean isGzipEnabled, Priority priority, Object tag, long readWriteTimeOut) {
        OkHttpClient.Builder builder = createOkHttpBuilder(isGzipEnabled, readWriteTimeOut, priority, tag);
        return createRetrofitBuilderWithClient(baseUrl, builder.build());
    }

}
