/*
 * Declares a Retrofit POST that sends a ContentErrorReport as the request body and expects an
 * ApiResponse with no payload.
 */
package com.privovan.epubexam.model.internal.rest;

import com.privovan.epubexam.model.entity.ContentErrorReport;
import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportContentErrorApi {
  @POST("contentfeedback")
  Call<ApiResponse<Void>> postContentError(@Body ContentErrorReport contentErrorReport);
}
