package com.ralnofen.sso.model.service;

import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sso.model.entity.UserSignUpPayload;
import com.ralnofen.sso.model.entity.UserSignUpResponse;

/**
 * Creates an account with email and password.
 */
public interface SignUpContract {

    /**
     * @param password passed back unchanged to the listener on success
     */
    void requestSignUp(int requestId, UserSignUpPayload payload, String password);

    interface SignUpListener {
        void onSignUpSuccess(UserSignUpResponse response, UserSignUpPayload payload,
                             String password, int requestId);

        void onSignUpFailure(Status status, UserSignUpPayload payload, int requestId);
    }
}
