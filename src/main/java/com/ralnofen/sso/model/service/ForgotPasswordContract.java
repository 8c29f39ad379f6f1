package com.ralnofen.sso.model.service;

import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sso.model.entity.EmailForgotPasswordResponse;

/**
 * Asks the server to send a password reset to an email address.
 */
public interface ForgotPasswordContract {

    void sendForgotPassword(int requestId, String email);

    interface ForgotPasswordListener {
        void onResetPasswordSuccess(EmailForgotPasswordResponse response, int requestId);

        void onResetPasswordFailure(Status status, int requestId);
    }
}
