/*
 * Declares the Retrofit calls for the course catalogue, the user's course preferences and assist
 * submissions. Each method returns an unexecuted Call that the caller must execute or enqueue.
 * Paths are relative, so they resolve against the base URL of whichever Retrofit instance creates
 * this interface.
 */
package com.privovan.onboarding.model.internal.rest;

import com.privovan.onboarding.model.entity.assist.AssistPayLoad;
import com.privovan.onboarding.model.entity.category.GroupAPIResponse;
import com.privovan.onboarding.model.entity.usercategory.UserCourseAPIData;
import com.privovan.onboarding.model.entity.usercategory.UserCoursePayload;
import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit API to access the exam prep data
 */

public interface CategoryAPI
{
    @GET("course")
    Call<GroupAPIResponse> getCategories(@Query("version") String versionId);

    @GET("pref")
    Call<ApiResponse<UserCourseAPIData>> getUserPref(@Query("newcourseids") String newCourseIds);

    @POST("pref")
    Call<ApiResponse<UserCourseAPIData>> saveUserPref(@Body UserCoursePayload userCoursePayload);

    @POST("assist")
    Call<ApiResponse<Void>> postAssist(@Body AssistPayLoad assistPayLoad);
}
