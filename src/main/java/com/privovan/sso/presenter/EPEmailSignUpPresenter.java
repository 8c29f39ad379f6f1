/*
 * Drives email sign-up for an EmailSignUpView, in the same way the sign-in presenter drives login.
 * signUp shows progress, stores the email, name and password, and skips the email check when the
 * email equals, ignoring case, the last email found to be unregistered. Otherwise the check runs,
 * and a "not registered" answer caches the email and sends the sign-up. Results come back through
 * the listener callbacks, which hide progress and report through showMessage.
 */
package com.privovan.sso.presenter;

import com.privovan.sso.R;
import com.privovan.sso.view.interfaces.EmailSignUpView;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sso.helper.CredentialProvider;
import com.ralnofen.sso.model.service.EmailCheckContract;
import com.ralnofen.sso.model.service.SignUpContract;
import com.ralnofen.sso.model.entity.Credential;
import com.ralnofen.sso.model.entity.EmailCheckResponse;
import com.ralnofen.sso.model.entity.SSOError;
import com.ralnofen.sso.model.entity.UserSignUpPayload;
import com.ralnofen.sso.model.entity.UserSignUpResponse;
import com.ralnofen.sso.model.internal.request.EmailCheckRequest;
import com.ralnofen.sso.model.internal.request.UserSignUpRequest;

import java.io.Serializable;

public class EPEmailSignUpPresenter extends BasePresenter implements EmailCheckContract
        .EmailCheckListener, SignUpContract.SignUpListener, Serializable {

    private final String TAG = EPEmailSignInPresenter.class.getSimpleName();
    private final EmailSignUpView signUpView;
    private final EmailCheckContract emailCheckService;
    private final SignUpContract userSignupService;
    private String curEmailId;
    private String name;
    private String password;

    /**
     * Last email the check reported as not registered. It starts as "", so an empty email matches
     * it and skips the check.
     */
    private String prevEmailId;

    public EPEmailSignUpPresenter(EmailSignUpView signUpView) {
        this.signUpView = signUpView;
        emailCheckService = new EmailCheckRequest(this);
        userSignupService = new UserSignUpRequest(this);
        prevEmailId = "";
    }


    public void signUp(final String email, String pwd, String name, int rqstCode) {
        this.signUpView.showProgress(true);
        curEmailId = email;
        this.name = name;
        password = pwd;
        // A case-insensitive match skips the email check. A null email never matches and is sent
        // to the check.
        if(prevEmailId.equalsIgnoreCase(curEmailId)) {
            //request for sign up
            sendSignUpRequest(rqstCode);

        } else {
            emailCheckService.checkEmail(rqstCode, email, "");
        }
    }

    /**
     * The payload holds the name, email, password, client id and secret, with "" as the last
     * value. The password is also passed separately to requestSignUp.
     */
    private void sendSignUpRequest(int requestCode) {
        Credential credential = CredentialProvider.getCredential(AppContextHolder.getContext());
        UserSignUpPayload payload = new UserSignUpPayload(name,
                curEmailId, password, credential.getClientId(), credential.getClientSecret(), "");
        userSignupService.requestSignUp(requestCode, payload, password);
    }

    @Override
    public void onEmailCheckSuccess(EmailCheckResponse emailCheckResponse, int requestCode) {
        //Handling empty response first
        if(emailCheckResponse == null) {
            signUpView.showProgress(false);
            signUpView.showMessage(CommonUtils.getApplication().getString(R.string.sso_unexpected_error));
        } else if(emailCheckResponse.isExist()) {
            //Email is already registered
            signUpView.showProgress(false);
            signUpView.showMessage(CommonUtils.getApplication().getString(R.string.sso_sign_up_email_exist));
        } else {
            //Success Email Id
            prevEmailId = curEmailId;
            //Valid - Now we should start sign up process
            sendSignUpRequest(requestCode);
        }
    }

    @Override
    public void onEmailCheckFailure(Status status, int requestCode) {
        // A failed check hides progress and leaves prevEmailId unchanged. The message is chosen as
        // in the other callbacks: the connection text, then the server message, then the generic
        // text.
        signUpView.showProgress(false);
        // Handling failure case from above
        if (status.getCodeType().equals(StatusError.NETWORK_ERROR)) {
            //Network Error
            signUpView.showMessage(CommonUtils.getApplication().getString(R.string.no_connection_error));
        } else {
            //General Error Check for exact error to show
            if(!CommonUtils.isNullOrBlank(status.getMessage())) {
                signUpView.showMessage(status.getMessage());
            } else {
                signUpView.showMessage(CommonUtils.getApplication().getString(R.string.sso_unexpected_error));
            }
        }
    }

    @Override
    public void onSignUpSuccess(UserSignUpResponse response, UserSignUpPayload payload, String password, int
            requestCode) {
        // Progress is hidden before the null check, so it stops in both branches.
        signUpView.showProgress(false);
        //Handling empty response
        if(response == null) {
            signUpView.showMessage(CommonUtils.getApplication().getString(R.string.sso_unexpected_error));
        } else {
            // The view gets the name and user id first, then the email result with success true.
            signUpView.onUserDetailsReceived(response.getName(),response.getUserId());
            signUpView.onEmailResult(true,response.getName());
        }
    }

    @Override
    public void onSignUpFailure(Status status, UserSignUpPayload payload, int requestCode) {
        signUpView.showProgress(false);
        // A network error shows the connection message. Every other case, including the default,
        // shows status.getMessage() unchanged, so the server text decides what the user sees.
        // prevEmailId stays cached for the next attempt.
        if (status.getCodeType().equals(StatusError.NETWORK_ERROR)) {
            //Network Error
            signUpView.showMessage(CommonUtils.getApplication().getString(R.string.no_connection_error));
        } else {
            //Checking  Error code and displaying correct messages
            final String mCode = status.getCode();
            SSOError ssoError = SSOError.fromCode(mCode);
            switch (ssoError) {
                case CODE_EMAIL_ALREADY_EXISTS:
                  signUpView.showMessage(status.getMessage());
                    break;
                case CODE_INVALID_PASSWORD:
                    signUpView.showMessage(status.getMessage());
                    break;
                case CODE_INVALID_EMAIL_ADDRESS:
                    signUpView.showMessage(status.getMessage());
                    break;
                default:
                    signUpView.showMessage(status.getMessage());
                    break;
            }
        }
    }


}
