/*
 * Builds Retrofit clients through the shared HttpClientFactory with the caller's priority and tag.
 * The base URL is either the one configured in DownloadConfig or the base part of an arbitrary
 * URL.
 */
package com.privovan.download.helper;

import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.UrlUtil;
import com.ralnofen.common.model.retrofit.HttpClientFactory;
import com.ralnofen.sdk.network.Priority;

import java.net.MalformedURLException;

import retrofit2.Retrofit;

public class RetrofitFactory {


    /**
     * Requires DownloadConfig.init to have run first, otherwise getInstance throws
     * IllegalStateException.
     */
    public static Retrofit create(Priority priority, Object tag) {
        return buildRetrofit(DownloadConfig.getInstance().getUrl(), priority, tag);
    }

    public static Retrofit createForUrl(String baseUrl, Priority priority, Object tag) {

        // If the URL cannot be parsed, the exception is logged and the unmodified URL is passed on
        // as the base.
        try {
            baseUrl = UrlUtil.getBaseUrl(baseUrl);
        } catch (MalformedURLException e) {
            Logger.logException(e);
        }
        return HttpClientFactory.createRetrofitBuilder(baseUrl, false, priority, tag).build();
    }

    private static Retrofit buildRetrofit(String baseUrl, Priority priority, Object tag) {
        return HttpClientFactory.createRetrofitBuilder(baseUrl, false, priority, tag).build();
    }

}
