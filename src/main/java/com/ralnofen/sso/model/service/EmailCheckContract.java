package com.ralnofen.sso.model.service;

import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sso.model.entity.EmailCheckResponse;

/**
 * Asks the server whether an email address has an account.
 */
public interface EmailCheckContract {

    void checkEmail(int requestId, String email, String captcha);

    interface EmailCheckListener {
        void onEmailCheckSuccess(EmailCheckResponse response, int requestId);

        void onEmailCheckFailure(Status status, int requestId);
    }
}
