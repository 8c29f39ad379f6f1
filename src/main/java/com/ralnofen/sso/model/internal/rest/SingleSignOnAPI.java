/*
 * Declares the single sign-on server's user-account endpoints as a Retrofit interface. Retrofit
 * builds the implementation, and each method only returns a Call, which does nothing until it is
 * executed or enqueued. Paths are relative to the base URL of the Retrofit instance that creates
 * the implementation. Every reply is decoded as an ApiResponse wrapping a type specific to that
 * endpoint.
 */
package com.ralnofen.sso.model.internal.rest;

import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.sso.model.entity.EmailCheckPayload;
import com.ralnofen.sso.model.entity.EmailCheckResponse;
import com.ralnofen.sso.model.entity.EmailForgotPasswordPayload;
import com.ralnofen.sso.model.entity.EmailForgotPasswordResponse;
import com.ralnofen.sso.model.entity.EmailVerifySessionPayload;
import com.ralnofen.sso.model.entity.SocialLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginResponse;
import com.ralnofen.sso.model.entity.UserLogoutResponse;
import com.ralnofen.sso.model.entity.UserSignUpPayload;
import com.ralnofen.sso.model.entity.UserSignUpResponse;
import com.ralnofen.sso.model.entity.VerifySessionResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface SingleSignOnAPI {

    @POST("users/emailCheck")
    Call<ApiResponse<EmailCheckResponse>> checkEmail(@Body EmailCheckPayload payload);

    @POST("users/forgotPassword")
    Call<ApiResponse<EmailForgotPasswordResponse>> forgotPassword(@Body EmailForgotPasswordPayload payload);

    /**
     * Typed as ApiResponse<Object>, so the reply payload has no fixed shape here and callers
     * cannot rely on a typed body. The same holds for resendVerification.
     */
    @GET("users/emailCaptcha")
    Call<ApiResponse<Object>> getEmailCaptcha();

    @POST("users/login")
    Call<ApiResponse<UserLoginResponse>> login(@Body UserLoginPayload payload);

    /**
     * Logout is a DELETE that declares no parameters and no body, like the two GET calls here.
     */
    @DELETE("users/logout")
    Call<ApiResponse<UserLogoutResponse>> logout();

    @POST("users/resendVerification")
    Call<ApiResponse<Object>> resendVerification(@Body EmailVerifySessionPayload payload);

    @POST("users/signup")
    Call<ApiResponse<UserSignUpResponse>> signUp(@Body UserSignUpPayload payload);

    /**
     * Shares UserLoginResponse with login, so both login paths are decoded into the same result
     * type.
     */
    @POST("users/socialLogin")
    Call<ApiResponse<UserLoginResponse>> socialLogin(@Body SocialLoginPayload payload);

    @GET("users/vSession")
    Call<ApiResponse<VerifySessionResponse>> verifySession();
}
