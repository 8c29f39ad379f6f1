package com.ralnofen.sso.model.service;

import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sso.model.entity.VerifySessionResponse;

/**
 * Checks that the current session is still valid on the server.
 */
public interface SessionVerifyContract {

    /**
     * The request takes no body: the session travels with the client's cookies.
     */
    void execute(int requestId);

    interface SessionVerifyListener {
        void onVerifySessionSuccess(VerifySessionResponse response, int requestId);

        void onVerifySessionError(Status status, int requestId);
    }
}
