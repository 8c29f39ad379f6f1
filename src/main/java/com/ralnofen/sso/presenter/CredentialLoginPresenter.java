/*
 * Logs the user in silently with the device credential that CredentialProvider stores, and reports
 * the outcome to the SSO controller given at construction. loginWithCredential reads the
 * credential and sends a login request with an empty email and password. The request object then
 * calls back onLoginSuccess or onLoginFailure, and each passes that same credential on with a
 * success or unexpected-error result.
 */
package com.ralnofen.sso.presenter;

import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.CredentialProvider;
import com.ralnofen.sso.model.entity.Credential;
import com.ralnofen.sso.model.entity.SSOResult;
import com.ralnofen.sso.model.entity.UserExplicit;
import com.ralnofen.sso.model.entity.UserLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginResponse;
import com.ralnofen.sso.model.internal.request.UserLoginRequest;
import com.ralnofen.sso.model.service.UserLoginService;

public class CredentialLoginPresenter extends BasePresenter implements
        UserLoginService.LoginListener {

    /**
     * Built in a field initializer with this presenter as its listener, so the request reports
     * back to this object; initializers run before the constructor body sets publisher.
     */
    private final UserLoginService userLoginService = new UserLoginRequest(this);
    private Credential credential;
    private final SSOModels.SSOController publisher;


    public CredentialLoginPresenter(SSOModels.SSOController publisher) {
        super();
        this.publisher = publisher;
    }

    /**
     * Logs in with the stored credential, without email and password.
     */
    public void loginWithCredential() {
        // Kept in a field rather than a local because both callbacks hand it to the controller. A
        // second call before the first answer arrives overwrites it, so both results would carry
        // the newer credential.
        credential = CredentialProvider.getCredential(AppContextHolder.getAppContext());
        // The fixed identifier 123 is ignored by both callbacks here. The empty last argument
        // fills the password parameter that onLoginSuccess receives back.
        userLoginService.requestLogin(123, new UserLoginPayload("", "",
                credential.getId(), credential.getToken(), UserExplicit.NO.getValue()), "");
    }

    @Override
    public void onLoginSuccess(UserLoginResponse result,
                                    UserLoginPayload payload,
                                    String password, int identifier) {
        publisher.onCredentialLoginResult(credential, SSOResult.SUCCESS);
    }

    @Override
    public void onLoginFailure(Status error, UserLoginPayload payload, int identifier) {
        // Every failure, network failures included, is reported as UNEXPECTED_ERROR, because the
        // Status is never inspected.
        publisher.onCredentialLoginResult(credential, SSOResult.UNEXPECTED_ERROR);
    }


}
