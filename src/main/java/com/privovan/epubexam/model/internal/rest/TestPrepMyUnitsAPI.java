/*
 * Declares the Retrofit GET that lists the user's test-prep products, filtered by store type and
 * app version query parameters and wrapped in a multi-value API response.
 */
package com.privovan.epubexam.model.internal.rest;

import com.privovan.epubexam.model.entity.product.MyTestPrepProduct;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TestPrepMyUnitsAPI {

  @GET("products/myproducts") Call<ApiResponse<MultiValueResponse<MyTestPrepProduct>>> getMyTestPrepUnits(
      @Query("storeType") String store, @Query("appVersion") String appVersion);
}
