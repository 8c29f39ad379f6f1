/*
 * Sends a forgot-password request for an email address and maps the asynchronous result back onto
 * a ForgotPasswordView. The presenter builds its own request object with itself as the listener,
 * so results come back through onResetPasswordSuccess or onResetPasswordFailure. Progress is shown
 * before sending and hidden in both callbacks, and only a non-network failure also tells the view
 * that the reset failed.
 */
package com.privovan.sso.presenter;

import android.support.annotation.NonNull;

import com.privovan.sso.R;
import com.privovan.sso.view.contract.ForgotPasswordView;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.sso.model.service.ForgotPasswordContract;
import com.ralnofen.sso.model.entity.EmailForgotPasswordResponse;
import com.ralnofen.sso.model.internal.request.EmailForgotPasswordRequest;

public class EmailForgotPasswordPresenter implements ForgotPasswordContract.ForgotPasswordListener {

    private final ForgotPasswordContract forgotPasswordService;
    private final ForgotPasswordView view;

    public EmailForgotPasswordPresenter(@NonNull ForgotPasswordView forgotPasswordView) {
        view = forgotPasswordView;
        // Passing this registers the presenter as the listener for every request sent through this
        // service, so its callbacks are where the view gets updated.
        forgotPasswordService = new EmailForgotPasswordRequest(this);
    }

    /**
     * Shows progress and sends a forgot password request
     * for the given email address
     * @param email the email address to send the forgot password request for
     * @param requestCode the id for the request
     */
    public void requestPasswordReset(@NonNull String email, int requestCode) {
        // Progress is turned on before the request goes out; each of the two callbacks below turns
        // it off again.
        view.showProgress(true);
        forgotPasswordService.sendForgotPassword(requestCode, email);
    }

    @Override
    public void onResetPasswordSuccess(EmailForgotPasswordResponse response, int requestCode) {
        view.showProgress(false);
        view.navigateToSuccess();
    }

    @Override
    public void onResetPasswordFailure(Status errorStatus, int requestCode) {
        view.showProgress(false);

        // A network error only shows the no-connection text. Any other failure shows the generic
        // reset-failed text and also calls onResetPasswordFailed, which in the fragment disables
        // the host.
        if (errorStatus.getCodeType().equals(StatusError.NETWORK_ERROR)) {
            //network error
            final String networkErrorMessage = CommonUtils.getApplication().getString(R.string.no_connection_error);
            view.showError(networkErrorMessage);
        } else {
            //any other error
            final String errorMsg = CommonUtils.getApplication().getString(R.string.sso_password_reset_failed);
            view.showError(errorMsg);
            view.onResetPasswordFailed();
        }

    }
}
