/*
 * Builds Retrofit instances for the download module by passing a base URL, a network priority and
 * a tag to the shared HttpClientFactory builder, with false as its second flag in both paths.
 * Callers use either the configured download base URL or a base taken from a full resource URL.
 */
package com.ralnofen.download.model.internal.network;

import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.UrlUtil;
import com.ralnofen.common.model.retrofit.HttpClientFactory;
import com.ralnofen.download.helper.DownloadUrls;
import com.ralnofen.sdk.network.Priority;

import java.net.MalformedURLException;

import retrofit2.Retrofit;

/**
 * Download Retrofit factory
 *
 */
public class RetrofitFactory {

    /**
     * Creates retrofit object
     *
     * @return retrofit object
     */
    public static Retrofit createRetrofit(Priority priority, Object tag) {
        return createRetrofitDirect(DownloadUrls.getInstance().getDownloadBaseUrl(), priority, tag);
    }

    public static Retrofit createRetrofitForUrl(String url, Priority priority,
                                                Object tag) {
        try {
            // Reduces a full URL to its base for Retrofit; a malformed URL is only logged, and the
            // original string is then used unchanged as the base.
            url = UrlUtil.getBaseUrl(url);
        } catch (MalformedURLException e) {
            Logger.logException(e);
        }
        return HttpClientFactory.createRetrofitBuilder(url, false, priority, tag).build();
    }

    /**
     * Creates retrofit object
     *
     * @return retrofit object
     */
    private static Retrofit createRetrofitDirect(String baseUrl, Priority priority, Object tag) {
        return HttpClientFactory.createRetrofitBuilder(baseUrl, false, priority, tag).build();
    }
}
