/*
 * Retrofit service that GETs the raw license body from a per-call URL.
 */
package com.privovan.download.licenese;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LicenseAPI {

    @GET
    Call<ResponseBody> downloadLicense(@Url String url);

}
