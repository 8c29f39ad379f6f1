/*
 * Checks a password by performing a full email login and reports the outcome to an
 * EmailValidateView. login builds a payload from the email and password plus the client id and
 * secret read through CredentialProvider. It hands that payload to a UserLoginRequest, which calls
 * back onLoginSuccess or onLoginFailure on this presenter. Both callbacks hide the view's progress
 * indicator before showing any message.
 */
package com.privovan.sso.presenter;

import android.support.annotation.NonNull;

import com.privovan.sso.R;
import com.privovan.sso.view.interfaces.EmailValidateView;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.sso.helper.CredentialProvider;
import com.ralnofen.sso.model.service.UserLoginService;
import com.ralnofen.sso.model.entity.Credential;
import com.ralnofen.sso.model.entity.SSOError;
import com.ralnofen.sso.model.entity.UserExplicit;
import com.ralnofen.sso.model.entity.UserLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginResponse;
import com.ralnofen.sso.model.internal.request.UserLoginRequest;

import java.io.Serializable;

/**
 * Presenter that validates a password by logging in with email and password.
 */
public class EpValidatePasswordPresenter extends BasePresenter implements UserLoginService.LoginListener, Serializable {

    private final EmailValidateView validatePasswordView;
    private final UserLoginService userLoginService;
    /**
     * The tag is taken from EPEmailSignInPresenter, so log lines from this class appear under that
     * name.
     */
    private final String TAG = EPEmailSignInPresenter.class.getSimpleName();

    public EpValidatePasswordPresenter(@NonNull EmailValidateView validateView) {
        validatePasswordView = validateView;
        userLoginService = new UserLoginRequest(this);
    }

    public void login(@NonNull String email, @NonNull String password, int requestCode) {
        // The client credentials come from the application context held by AppContextHolder, not
        // from the view.
        Credential credential = CredentialProvider.getCredential(AppContextHolder.getContext());
        UserLoginPayload loginPayload = new UserLoginPayload(email, password, credential.getClientId(),
                credential.getClientSecret(), UserExplicit.YES.getValue());
        userLoginService.requestLogin(requestCode, loginPayload, password);
    }

    @Override
    public void onLoginFailure(Status errorStatus, UserLoginPayload loginPayload, int requestCode) {
        Logger.debug(TAG, "On failure of User login Response");
        validatePasswordView.showProgress(false);

        // Network failures show only the no-connection message and skip the SSOError mapping
        // below.
        if (errorStatus.getCodeType().equals(StatusError.NETWORK_ERROR)) {
            //network error
            final String networkErrorMessage = CommonUtils.getApplication().getString(R.string.no_connection_error);
            validatePasswordView.showMessage(networkErrorMessage);
        } else {
            //any other error
            if (!CommonUtils.isNullOrBlank(errorStatus.getMessage())) {
                validatePasswordView.showMessage(errorStatus.getMessage());
            } else {
                final String errorTryAgainMsg = CommonUtils.getApplication().getString(R.string.sso_unexpected_error);
                validatePasswordView.showMessage(errorTryAgainMsg);
            }
            // The numeric status code is mapped to an SSOError. An invalid-address code shows a
            // second message after the one above, an auth failure is only logged, and other codes
            // add nothing.
            SSOError error = SSOError.fromCode(errorStatus.getCode());
            switch (error) {
                case CODE_INVALID_EMAIL_ADDRESS:
                    final String invalidEmailError =
                            CommonUtils.getApplication().getString(R.string.sso_valid_sign_in_email);
                    validatePasswordView.showMessage(invalidEmailError);
                    break;
                case CODE_AUTH_FAILED:
                    Logger.debug(TAG, "Auth has failed");
                    break;
            }
        }
    }

    @Override
    public void onLoginSuccess(UserLoginResponse loginResponse, UserLoginPayload loginPayload,
                               String registeredFrom, int requestCode) {
        Logger.debug(TAG, "On success of User login Response");
        validatePasswordView.showProgress(false);
        // The response name serves both as the text of the logged-in message and as the value
        // passed to onEmailResult together with true.
        final String loginSuccessMsg = loginResponse.getName();
        validatePasswordView.showLoggedInMessage(loginSuccessMsg);
        validatePasswordView.onEmailResult(true, loginSuccessMsg);
    }
}
