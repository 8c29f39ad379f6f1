/*
 * Drives email sign-in for a SignInView. signIn shows progress and stores the email and password.
 * It sends the login request straight away when the email equals, ignoring case, the last email
 * the check service confirmed exists; otherwise it asks emailCheckService first, and
 * onEmailCheckSuccess caches the email and then sends the login. Every outcome from either service
 * returns through a listener callback, which hides progress and reports to the view. The callbacks
 * read the stored fields, so a second signIn before a reply replaces the email and password that
 * the pending flow will use.
 */
package com.privovan.sso.presenter;

import com.privovan.sso.R;
import com.privovan.sso.view.contract.SignInView;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sso.helper.CredentialProvider;
import com.ralnofen.sso.model.service.EmailCheckContract;
import com.ralnofen.sso.model.service.UserLoginService;
import com.ralnofen.sso.model.entity.Credential;
import com.ralnofen.sso.model.entity.EmailCheckResponse;
import com.ralnofen.sso.model.entity.SSOError;
import com.ralnofen.sso.model.entity.UserExplicit;
import com.ralnofen.sso.model.entity.UserLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginResponse;
import com.ralnofen.sso.model.internal.request.EmailCheckRequest;
import com.ralnofen.sso.model.internal.request.UserLoginRequest;

import java.io.Serializable;

public class EPEmailSignInPresenter extends BasePresenter implements EmailCheckContract
        .EmailCheckListener, UserLoginService.LoginListener, Serializable {

    private final String TAG = EPEmailSignInPresenter.class.getSimpleName();
    private final SignInView signInView;
    private final EmailCheckContract emailCheckService;
    private final UserLoginService userLoginService;

    /**
     * Email from the latest signIn. sendLoginRequest and the retries-exhausted redirect both read
     * it.
     */
    private String currEmailId;
    /**
     * Last email the check service reported as existing. It starts as "", so an empty email
     * matches it and goes straight to login without a check.
     */
    private String prevEmailId;
    private String password;

    public EPEmailSignInPresenter(SignInView signInView) {
        this.signInView = signInView;
        emailCheckService = new EmailCheckRequest(this);
        userLoginService = new UserLoginRequest(this);
        prevEmailId = "";
    }

    public void signIn(final String email, String password, int rqstCode) {
        this.signInView.showProgress(true);
        currEmailId = email;
        this.password = password;
        // A null email never equals prevEmailId, so it is sent to the email check.
        if(prevEmailId.equalsIgnoreCase(currEmailId)) {
            //request for login
            sendLoginRequest(rqstCode);
        } else {
            // The request code passes through the check and comes back in the callback, where it
            // is reused for the login request.
            emailCheckService.checkEmail(rqstCode, email, "");
        }
    }

    /**
     * Builds the payload from the stored email and password plus the client id and secret from
     * CredentialProvider, marked explicit with UserExplicit.YES. The password is also passed
     * separately to requestLogin.
     */
    private void sendLoginRequest(int requestCode) {
        Credential credential = CredentialProvider.getCredential(AppContextHolder.getContext());
        UserLoginPayload payload = new UserLoginPayload(currEmailId, password, credential
                .getClientId(), credential.getClientSecret(), UserExplicit.YES.getValue());
        userLoginService.requestLogin(requestCode, payload, password);
    }

    @Override
    public void onEmailCheckSuccess(EmailCheckResponse emailCheckResponse, int requestCode) {
        Logger.debug(TAG, "On success full Email CHeck");
        //Handling empty response first
       if(emailCheckResponse == null) {
           signInView.showProgress(false);
           signInView.showError(CommonUtils.getApplication().getString(R.string.sso_unexpected_error));
       } else if(!emailCheckResponse.isExist()) {
           signInView.showProgress(false);
           signInView.showError(CommonUtils.getApplication().getString(R.string
                   .sso_valid_sign_in_email));
       } else {
           //Success Email Id
           prevEmailId = currEmailId;
           //Valid - Now we should start login process
           sendLoginRequest(requestCode);
       }
    }

    @Override
    public void onEmailCheckFailure(Status status, int requestCode) {
        Logger.debug(TAG, "On Failure of  Email CHeck");
        // A failed check hides progress and leaves prevEmailId unchanged, so the email is checked
        // again next time.
        signInView.showProgress(false);
        // Handling failure case from above
        if (status.getCodeType().equals(StatusError.NETWORK_ERROR)) {
            //Network Error
            signInView.showError(CommonUtils.getApplication().getString(R.string.no_connection_error));
        } else {
            //General Error Check for exact error to show
            if (!CommonUtils.isNullOrBlank(status.getMessage())) {
                signInView.showError(status.getMessage());
            } else {
                signInView.showError(CommonUtils.getApplication().getString(R.string
                        .sso_unexpected_error));
            }
        }
    }

    @Override
    public void onLoginSuccess(UserLoginResponse response, UserLoginPayload payload, String password, int
            requestCode) {
        Logger.debug(TAG, "On success of User login Response");
        // Progress is hidden before the view is told the login succeeded and before the result is
        // delivered with the user's name.
        signInView.showProgress(false);
        signInView.showLoginSuccess(response.getName());
        signInView.deliverLoginResult(true,response.getName());

    }

    @Override
    public void onLoginFailure(Status status, UserLoginPayload payload, int requestCode) {
        Logger.debug(TAG, "On failure of User login Response");
        signInView.showProgress(false);
        // Network errors show only the connection message and skip the error-code mapping below.
        if (status.getCodeType().equals(StatusError.NETWORK_ERROR)) {
            //Network Error
            signInView.showError(CommonUtils.getApplication().getString(R.string.no_connection_error));
        } else {
            //General Error Check for exact error to show
            if (!CommonUtils.isNullOrBlank(status.getMessage())) {
                signInView.showError(status.getMessage());
            } else {
                signInView.showError(CommonUtils.getApplication().getString(R.string
                        .sso_unexpected_error));
            }

            //Getting Errocode and mapping correctly
            final String code = status.getCode();
            SSOError ssoError = SSOError.fromCode(code);
            switch (ssoError) {
                case CODE_LOGIN_RETRIES_EXHAUSTED:
                    signInView.openForgotPasswordWithEmail(currEmailId);
                    break;
                case CODE_INVALID_EMAIL_ADDRESS:
                    signInView.showError(CommonUtils.getApplication().getString(R.string
                            .sso_valid_sign_in_email));
                    break;
                case CODE_AUTH_FAILED:
                    //nothing to handle here .. but just showing the rigt error message from above
                    Logger.debug(TAG, "Auth has failed");
                    break;
            }
        }
    }


}
