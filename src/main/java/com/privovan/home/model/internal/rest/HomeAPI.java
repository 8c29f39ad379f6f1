package com.privovan.home.model.internal.rest;

import com.privovan.home.model.entity.commcard.CourseCommCard;
import com.privovan.home.model.entity.course.patch.CourseTimeLinePatch;
import com.privovan.home.model.entity.step.patch.StepDataPatch;
import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for course and step sync, unit descriptions and communication cards. The
 * paths are relative to the client's base url.
 */
public interface HomeAPI {

    // Posts the step patch to the server and returns the server's step patch
    @POST("steps/{stepId}/sync")
    Call<ApiResponse<StepDataPatch>> getCourseStep(@Body StepDataPatch stepDataPatch, @Path("stepId") String stepId, @Query("reevaluate") boolean isReEvaluate);

    // Posts the course timeline patch to the server and returns the server's timeline patch
    @POST("usercourse/{courseId}/sync")
    Call<ApiResponse<CourseTimeLinePatch>> getCourseTimeline(@Body CourseTimeLinePatch courseTimeLine, @Path("courseId") String courseId, @Query("reevaluate") boolean isReEvaluate);

    /**
     * The description comes back as a plain String inside the ApiResponse.
     */
    @GET("products/{unitId}/desc")
    Call<ApiResponse<String>> getUnitDesc(@Path("unitId") String unitId);

    /**
     * The trailing slash is part of the path and is sent as written.
     */
    @GET("course/{courseId}/commCard/")
    Call<ApiResponse<CourseCommCard>> getCommunicationCard(@Path("courseId") String courseId);

}
