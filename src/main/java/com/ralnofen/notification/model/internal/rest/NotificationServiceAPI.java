/*
 * Declares two form-encoded POST calls to the notification server, each returning a Retrofit Call
 * wrapping an ApiResponse of Boolean, with the full target URL passed per call through @Url.
 */
package com.ralnofen.notification.model.internal.rest;

import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * API interface to talk to notification server
 *
 */
public interface NotificationServiceAPI {

    /**
     * Registers a device: clientId, deviceId, clientType and the enabled flag go as form fields.
     */
    @POST
    @FormUrlEncoded
    Call<ApiResponse<Boolean>> notificationRegistration(@Url String url, @Field("clientId") String clientId,
                                                        @Field("deviceId") String deviceId,
                                                        @Field("clientType") String clientType,
                                                        @Field("enabled") boolean isEnabled);

    /**
     * Changes only the enabled flag, keyed by clientId.
     */
    @POST
    @FormUrlEncoded
    Call<ApiResponse<Boolean>> notificationEnabled(@Url String url, @Field("clientId") String clientId,
                                                   @Field("enabled") boolean isEnabled);
}
