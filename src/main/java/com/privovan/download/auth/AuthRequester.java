/*
 * Defines how an authorization request is started and the three outcomes it reports back: a
 * response, an error status, or a failure with no usable response.
 */
package com.privovan.download.auth;

import com.privovan.download.model.entities.AuthPayLoad;
import com.privovan.download.model.entities.AuthResponse;
import com.ralnofen.common.model.entity.model.Status;

/**
 * Interface class to handle Auth Request.
 */
public interface AuthRequester {

    interface AuthCallback {
        void onAuthResponse(AuthResponse response, int retryCount);

        void onAuthError(Status status, int retryCount);

        void onAuthFailed(int retryCount);
    }

    void request(AuthPayLoad authPayLoad, String ssoToken, int retryCount);
}
