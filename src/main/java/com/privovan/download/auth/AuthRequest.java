/*
 * Sends one authorization request through Retrofit and reports its outcome to an AuthCallback.
 * request wraps the single payload in a list, stores it with the token and calls the inherited
 * execute with the retry count. enqueue then builds the call from those stored fields. Results
 * arrive in onSuccess or onError, which forward the attempt number to the callback.
 */
package com.privovan.download.auth;

import com.privovan.download.helper.RetrofitFactory;
import com.privovan.download.model.entities.AuthPayLoad;
import com.privovan.download.model.entities.AuthPayLoadList;
import com.privovan.download.model.entities.AuthResponse;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Auth Request to get the Authorization details for the downloadable model.
 */
public class AuthRequest extends ApiCall<MultiValueResponse<AuthResponse>>
        implements AuthRequester {

    /**
     * Set by request before execute, because enqueue reads them when the call is sent.
     */
    private AuthPayLoadList authPayload;
    private String ssoToken;
    private AuthCallback callback;
    private final int retryCount = 0;

    public AuthRequest(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onSuccess(MultiValueResponse<AuthResponse> response, Response res, int attempt) {
        if (null == response || null == response.getValues() || response.getValues().isEmpty()) {
            callback.onAuthFailed(attempt);
        } else {
            callback.onAuthResponse(response.getValues().get(0), attempt);
        }
    }

    @Override
    protected void onError(Status status, int attempt) {
        callback.onAuthError(status, attempt);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<MultiValueResponse<AuthResponse>>> call) {
        // A new service is built for each call, at the highest network priority.
        Call<ApiResponse<MultiValueResponse<AuthResponse>>> request = RetrofitFactory
                .create(Priority.PRIORITY_HIGHEST, null)
                .create(AuthAPI.class)
                .getAuthorization(authPayload, ssoToken);
        request.enqueue(call);
    }

    @Override
    public void request(AuthPayLoad authPayload, String token, int retryCount) {
        this.authPayload = new AuthPayLoadList(authPayload);
        this.ssoToken = token;
        execute(retryCount);
    }

}
