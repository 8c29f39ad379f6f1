/*
 * Builds the Retrofit client for the discussion board API. The configured base URL gets a trailing
 * slash first, and the priority and tag are passed through to the shared builder factory.
 */
package com.privovan.discussionboard.model.network;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.retrofit.HttpClientFactory;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Retrofit;

public class RetrofitFactory {
    public static Retrofit createRetrofit(Priority priority, Object tag) {
        // Retrofit needs a base URL that ends in a slash, so one is added before the builder is
        // made.
        Retrofit.Builder builder = HttpClientFactory.createRetrofitBuilder(
                CommonUtils.addTrailingSlash(PrivoVanBaseUrlContainer.getDiscBoardApiUrl()), false, priority, tag);

        return builder.build();
    }

}
