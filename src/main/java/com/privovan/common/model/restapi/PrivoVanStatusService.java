package com.privovan.common.model.restapi;

import com.privovan.common.model.entity.status.CurrentClientInfo;
import com.privovan.common.model.entity.upgrade.UpgradeInfo;
import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit2 service interface defining the handshake and register device apis
 * which will be used to fetch the data from network.
 */
public interface PrivoVanStatusService {
    /**
     * Both endpoints post the same client info and return upgrade info wrapped in ApiResponse.
     */
    @POST("handshake")
    public Call<ApiResponse<UpgradeInfo>> privoVanHandshake(@Body CurrentClientInfo currentClientInfo);

    /**
     * Same request and response types as the handshake; only the relative path differs.
     */
    @POST("registerdevice")
    public Call<ApiResponse<UpgradeInfo>> privoVanRegisterDevice(@Body CurrentClientInfo currentClientInfo);
}
