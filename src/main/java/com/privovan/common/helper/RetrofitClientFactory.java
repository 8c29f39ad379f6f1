package com.privovan.common.helper;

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

/**
 * This class will return the {@link Retrofit} and depends on the Network SDK to fetch the
 * {@link OkHttpClient} . It just util to provide the {@link Retrofit} and can be used in Retrofit enabled service
 * for further processing
 */

public class RetrofitClientFactory {

    private static volatile RetrofitClientFactory instance;

    private RetrofitClientFactory() {
    }

    public static RetrofitClientFactory getInstance() {
        if (instance == null) {
            synchronized (RetrofitClientFactory.class) {
                if (instance == null) {
                    instance = new RetrofitClientFactory();
                }
            }
        }
        return instance;
    }


    private OkHttpClient createHttpClient(Priority priority, Object additionalHeaders) {

        OkHttpClient.Builder b = NetworkSdk.newClientBuilder(priority, additionalHeaders);
        // Read, write and connect timeouts are each 60000 ms, i.e. 60 seconds.
        b.readTimeout(60000, TimeUnit.MILLISECONDS);
        b.writeTimeout(60000, TimeUnit.MILLISECONDS);
        b.connectTimeout(60000, TimeUnit.MILLISECONDS);
        // Application interceptors run in the order added: HeaderInterceptor, then
        // CacheInterceptor.
        b.addInterceptor(new HeaderInterceptor());
        b.addInterceptor(new CacheInterceptor());

        return b.build();
    }

    /**
     * Each call builds a new OkHttpClient, so priority and headers apply only to this builder.
     */
    public Retrofit.Builder createRetrofitBuilder(String baseUrl, Priority priority, Object additionalHeaders) {

        // Retrofit rejects a base URL that does not end in "/", so one is appended when absent.
        baseUrl = CommonUtils.addTrailingSlash(baseUrl);

        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(createHttpClient(priority, additionalHeaders))
                .addConverterFactory(GsonConverterFactory.create(new Gson()));
    }
}
