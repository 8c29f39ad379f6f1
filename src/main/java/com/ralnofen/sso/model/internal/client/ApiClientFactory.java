package com.ralnofen.sso.model.internal.client;

import com.ralnofen.common.model.retrofit.HttpClientFactory;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Retrofit;

/**
 * Factory class to provide instance of {@link Retrofit}
 *
 */

public class ApiClientFactory {

  /**
   * @param baseUrl  base url of the service
   * @param priority used for priority queue
   * @return {@link Retrofit} instance
   */
  public static Retrofit buildRetrofit(String baseUrl, Priority priority, Object tag) {
    // A new Retrofit instance is built on each call. tag may be null, as every request class here
    // passes.
    Retrofit.Builder builder = HttpClientFactory
        .createRetrofitBuilder(baseUrl, false, priority, tag);
    return builder.build();
  }
}
