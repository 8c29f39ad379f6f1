package com.ralnofen.sso.model.service;

import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sso.model.entity.UserLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginResponse;

/**
 * Email (or stored credential) login.
 */
public interface UserLoginService {

    /**
     * @param password passed back unchanged to the listener on success
     */
    void requestLogin(int requestId, UserLoginPayload payload, String password);

    interface LoginListener {
        void onLoginSuccess(UserLoginResponse response, UserLoginPayload payload, String password,
                            int requestId);

        void onLoginFailure(Status status, UserLoginPayload payload, int requestId);
    }
}
