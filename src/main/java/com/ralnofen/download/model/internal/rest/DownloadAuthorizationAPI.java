package com.ralnofen.download.model.internal.rest;

import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.download.model.entity.DownloadProductsPayload;
import com.ralnofen.download.model.entity.DownloadResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Download authorization api
 *
 */
public interface DownloadAuthorizationAPI {
    /**
     * Gets license objects
     *
     * @param productIds products list
     * @return license objects
     */
    @POST("download/authorizationList")
    Call<ApiResponse<MultiValueResponse<DownloadResponse>>> getDetails(@Body DownloadProductsPayload productIds, @Header("dhat") String dhatHeader);

}
