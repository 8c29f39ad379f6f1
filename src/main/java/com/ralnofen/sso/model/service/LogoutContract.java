/*
 * Starts a server logout under a caller-chosen request id; a LogoutListener receives the response
 * or the failure Status with that same id.
 */
package com.ralnofen.sso.model.service;

import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sso.model.entity.UserLogoutResponse;

/**
 * Ends the current session on the server.
 */
public interface LogoutContract {

    void requestLogout(int requestId);

    boolean isInProgress();

    interface LogoutListener {
        void onLogoutSuccess(UserLogoutResponse response, int requestId);

        void onLogoutError(Status status, int requestId);
    }
}
