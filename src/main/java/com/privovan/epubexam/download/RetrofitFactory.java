/*
 * Wraps HttpClientFactory's Retrofit builder; both methods pass the url, priority and tag through
 * unchanged and build immediately.
 */
package com.privovan.epubexam.download;

import com.ralnofen.common.model.retrofit.HttpClientFactory;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Retrofit;

/**
 * Contains methods for generating {@link Retrofit} instances required for network
 * communication.
 */
public class RetrofitFactory {

  public static Retrofit create(String url, Priority priority,
                                      Object tag) {
    return HttpClientFactory.createRetrofitBuilder(url, false, priority, tag).build();
  }

  public static Retrofit createCached(String url, Priority priority,
                                          Object tag) {
    // Differs from create only by passing true as the builder's second flag.
    return HttpClientFactory.createRetrofitBuilder(url, true, priority, tag).build();
  }

}
