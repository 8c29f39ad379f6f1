/*
 * Drives email login, social login and session checks for the SSO controller, and relays login
 * results that arrive on the local Otto bus. Each login method records the failure policy and the
 * device credential, then hands a payload to its request object. Those requests call back into
 * this presenter, which publishes SUCCESS with the user's details or routes failures through
 * handleLoginError. Session verification reports only SUCCESS or SESSION_INVALID.
 */
package com.ralnofen.sso.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.CredentialProvider;
import com.ralnofen.sso.model.entity.Credential;
import com.ralnofen.sso.model.entity.LoginResponse;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.ralnofen.sso.model.entity.SocialLoginPayload;
import com.ralnofen.sso.model.entity.UserExplicit;
import com.ralnofen.sso.model.entity.UserLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginResponse;
import com.ralnofen.sso.model.entity.VerifySessionResponse;
import com.ralnofen.sso.model.internal.request.SessionVerifyRequest;
import com.ralnofen.sso.model.internal.request.SocialLoginRequest;
import com.ralnofen.sso.model.internal.request.UserLoginRequest;
import com.ralnofen.sso.model.service.SessionVerifyContract;
import com.ralnofen.sso.model.service.SocialLoginContract;
import com.ralnofen.sso.model.service.UserLoginService;
import com.ralnofen.sso.view.view.LoginView;
import com.squareup.otto.Subscribe;

public class LoginPresenter extends BasePresenter implements SocialLoginContract.SocialLoginListener,
        UserLoginService.LoginListener, SessionVerifyContract.SessionVerifyListener {
    private final SSOModels.SSOController publisher;
    private final SessionVerifyContract verifySessionService = new SessionVerifyRequest(this);
    private final UserLoginService userLoginService = new UserLoginRequest(this);
    private final SocialLoginContract socialLoginService = new SocialLoginRequest(this);
    private final LoginView loginView;
    /**
     * socialId and loginType are set by startSocialLogin and read in onSocialLoginSuccess. They
     * describe only the latest social login, so overlapping calls share them.
     */
    private String socialId;
    /**
     * Set by each login call and read in handleLoginError, where it decides whether a non-network
     * failure goes to the controller or to the view.
     */
    private boolean failOnInvalid = false;
    private Credential credential;
    private LoginType loginType;

    /**
     * constructor requiring a publisher/controller for the objects of this presenter
     */
    public LoginPresenter(SSOModels.SSOController publisher, LoginView loginView) {
        super();
        this.loginView = loginView;
        this.publisher = publisher;
        // Registers on the bus from the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getLocalBus().register(LoginPresenter.this);
            }
        });
    }

    /**
     * Handles User login using email & password.
     */
    public void loginWithEmail(String email, String password, int identifier,
                               boolean failOnInvalidLoginInfo) {
        failOnInvalid = failOnInvalidLoginInfo;
        credential = CredentialProvider.getCredential(AppContextHolder.getAppContext());
        // The password is passed separately as well as inside the payload, so that onLoginSuccess
        // receives it and can hand it to the controller.
        userLoginService.requestLogin(identifier,
                new UserLoginPayload(email, password, credential.getId(), credential.getToken(),
                        UserExplicit.NO.getValue()), password);
    }

    /**
     * Handles the process of Social Sign In.
     */
    public void socialLogin(String userId, String socialToken, LoginType loginType,
                            int identifier, boolean failOnInvalidLoginInfo) {
        // Delegates with an empty subType, which onSocialLoginSuccess later reads back from the
        // payload.
        startSocialLogin(userId, socialToken, loginType, identifier, failOnInvalidLoginInfo, "");
    }

    /**
     * Handles the process of Social Sign In.
     */
    public void startSocialLogin(String userId, String socialToken, LoginType loginType,
                                 int identifier, boolean failOnInvalidLoginInfo, String subType) {
        this.socialId = userId;
        this.loginType = loginType;
        failOnInvalid = failOnInvalidLoginInfo;
        // Fetched fresh on each call. Its id and token travel in the payload next to the social
        // token.
        credential = CredentialProvider.getCredential(AppContextHolder.getAppContext());
        socialLoginService
                .requestSocialLogin(identifier, new SocialLoginPayload(loginType.getValue(), socialToken,
                        credential.getId(), credential.getToken(), UserExplicit.NO.getValue(), subType));
    }

    /**
     * Asks the server whether the current session is still valid; the answer goes to
     * onSessionVerifyResult.
     */
    public void verifySession(int identifier) {
        verifySessionService.execute(identifier);
    }

    /**
     * Triggered when the session has been verified.
     */
    @Override
    public void onVerifySessionSuccess(VerifySessionResponse result, int identifier) {
        publisher.onSessionVerifyResult(SSOResult.SUCCESS);
    }

    @Override
    public void onVerifySessionError(Status error, int identifier) {
        // Any error, including a network failure, is reported as SESSION_INVALID, because the
        // Status is not inspected.
        publisher.onSessionVerifyResult(SSOResult.SESSION_INVALID);
    }

    @Override
    public void onSocialLoginSuccess(UserLoginResponse result,
                                     SocialLoginPayload payload, int identifier) {
        // The user id comes from the field set by startSocialLogin, while the token and subType
        // are read back from the request payload.
        publisher.onLoginResultWithSubType(SSOResult.SUCCESS, loginType, result.getName(),
                socialId, payload.getToken(),
                payload.getSubType());
    }

    @Override
    public void onSocialLoginFailure(Status error, SocialLoginPayload payload, int identifier) {
        handleLoginError(error);
    }

    @Override
    public void onLoginSuccess(UserLoginResponse result,
                                    UserLoginPayload payload,
                                    String password, int identifier) {
        // The email comes from the server response, not from the payload that was sent.
        publisher.onLoginResult(SSOResult.SUCCESS, LoginType.EMAIL, result.getName(), result.getEmail(), password);
    }

    @Override
    public void onLoginFailure(Status error, UserLoginPayload payload, int identifier) {
        handleLoginError(error);
    }

    private void handleLoginError(Status error) {
        // Network errors reach the controller whatever failOnInvalid says. error and its code type
        // must be non-null here, since equals is called on getCodeType() directly.
        if (error.getCodeType().equals(StatusError.NETWORK_ERROR)) {
            publisher.onLoginError(SSOResult.NETWORK_ERROR);
        } else if (failOnInvalid) {
            publisher.onLoginError(SSOResult.LOGIN_INVALID);
        } else {
            // Only the view is told, and the controller receives no result for this attempt.
            loginView.onLoginFailed();
        }
    }

    /**
     * Receives LoginResponse events from the local bus. NONE is checked first, so a NONE event is
     * published as a login result with empty strings even when its result is not SUCCESS.
     * Otherwise SUCCESS publishes the full details with subType, and any other result goes to
     * onLoginError.
     */
    @Subscribe
    public void onLogin(LoginResponse loginResponse) {
        if (LoginType.NONE == loginResponse.getLoginType()) {
            publisher.onLoginResult(loginResponse.getSsoResult(), LoginType.NONE, "",
                    "", "");
        } else if (SSOResult.SUCCESS == loginResponse.getSsoResult()) {
            publisher.onLoginResultWithSubType(loginResponse.getSsoResult(),
                    loginResponse.getLoginType(), loginResponse.getUserName(),
                    loginResponse.getUserId(), loginResponse.getUserPassword(),
                    loginResponse.getSubType());
        } else {
            publisher.onLoginError(loginResponse.getSsoResult());
        }
    }

}
