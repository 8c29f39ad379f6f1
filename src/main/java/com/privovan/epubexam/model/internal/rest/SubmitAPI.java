/*
 * Declares the Retrofit calls for submitting a finished test and fetching its results.
 * submitResult posts an answer-sheet summary and returns the scored response. The course id, quiz
 * flag and share-URL flag travel as query parameters. getAnswerSheetResponse fetches a stored
 * answer sheet, and getAnswerSheetAnalyticResponse fetches analytics. Each of these two works
 * either for a whole SKU or for one test within it. Every method returns an unexecuted Call that
 * the caller must enqueue or execute.
 */
package com.privovan.epubexam.model.internal.rest;

import com.privovan.epubexam.model.entity.examresult.AnswerSheetResponse;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SubmitAPI {

  @POST("testanalytics/optimizedsubmitfacade") Call<ApiResponse<AnswerSheetResponse>> submitResult(
      @Query("courseId") String courseId, @Query("quiz") boolean isQuiz,
      @Query("generateshareurl") boolean generateshareurl,
      @Body AnswerSheetSummaryPayload answerSheetSummaryPayload);

  @GET("answersheet/optimized/sku/{skuId}") Call<ApiResponse<AnswerSheetSummaryPayload>> getAnswerSheetResponse(
      @Path("skuId") String skuId);

  @GET("answersheet/optimized/sku/{skuId}/test/{testId}") Call<ApiResponse<AnswerSheetSummaryPayload>> getAnswerSheetResponse(
      @Path("testId") String testId, @Path("skuId") String skuId);

  @GET("testanalytics/analyticsfacade/sku/{skuId}") Call<ApiResponse<AnswerSheetResponse>> getAnswerSheetAnalyticResponse(
      @Path("skuId") String skuId);

  @GET("testanalytics/analyticsfacade/sku/{skuId}/test/{testId}") Call<ApiResponse<AnswerSheetResponse>> getAnswerSheetAnalyticResponse(
      @Path("testId") String testId, @Path("skuId") String skuId);
}
