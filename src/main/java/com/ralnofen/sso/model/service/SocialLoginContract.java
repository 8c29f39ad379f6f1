/*
 * Requests a login with a social provider's token under a caller-chosen request id.
 */
package com.ralnofen.sso.model.service;

import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sso.model.entity.SocialLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginResponse;

/**
 * Login with a token given by a social provider.
 */
public interface SocialLoginContract {

    void requestSocialLogin(int requestId, SocialLoginPayload payload);

    interface SocialLoginListener {
        /**
         * Both callbacks hand back the payload that was sent along with the request id, so a
         * listener needs no record of which login it asked for.
         */
        void onSocialLoginSuccess(UserLoginResponse response, SocialLoginPayload payload,
                                  int requestId);

        void onSocialLoginFailure(Status status, SocialLoginPayload payload, int requestId);
    }
}
