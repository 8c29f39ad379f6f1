/*
 * Declares one Retrofit GET that fetches the summary of all tests, returned as a list of
 * MyLibTestResponse inside an ApiResponse.
 */
package com.privovan.epubexam.model.internal.rest;

import com.privovan.epubreader.model.entity.test.MyLibTestResponse;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface LibTestAPI {

  @GET("testanalytics/alltestssummary")
  Call<ApiResponse<MultiValueResponse<MyLibTestResponse>>> getTestDetailsforMyLib();
}
