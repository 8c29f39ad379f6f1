/*
 * Declares the Retrofit endpoint that asks the server to authorize a list of downloadable units.
 */
package com.privovan.download.auth;

import com.privovan.download.model.entities.AuthPayLoadList;
import com.privovan.download.model.entities.AuthResponse;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthAPI {

    /**
     * POSTs the payload list as the body and sends the SSO token in the dhat header.
     */
    @POST("download/authorizationList")
    Call<ApiResponse<MultiValueResponse<AuthResponse>>> getAuthorization(@Body AuthPayLoadList authPayLoad,
                                                                         @Header("dhat") String ssoToken);
}
