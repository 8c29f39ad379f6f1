/*
 * Coordinates sign-on through a SignOnCallbacks view. retryLoginIfNeeded reopens the login UI for
 * the type given at construction, and login sends a social login request tagged with uniqueId. The
 * social login callbacks and handleResult turn each outcome into view calls and, in most branches,
 * a LoginResponse posted on the local bus. Only the success path uses the ssoId from login and the
 * type from the payload; the failure branches and handleResult take the type, name and id from
 * SSOModels. An input type of NONE changes the failure and handleResult paths so that they only
 * finish the activity.
 */
package com.privovan.sso.presenter;

import android.content.res.Resources;

import com.privovan.sso.R;
import com.privovan.sso.view.listener.SignOnCallbacks;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.CredentialProvider;
import com.ralnofen.sso.model.service.SocialLoginContract;
import com.ralnofen.sso.model.entity.Credential;
import com.ralnofen.sso.model.entity.LoginResponse;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOError;
import com.ralnofen.sso.model.entity.SSOResult;
import com.ralnofen.sso.model.entity.SocialLoginPayload;
import com.ralnofen.sso.model.entity.UserExplicit;
import com.ralnofen.sso.model.entity.UserLoginResponse;
import com.ralnofen.sso.model.internal.request.SocialLoginRequest;

import java.io.Serializable;

public class EPSignOnPresenter extends BasePresenter implements SocialLoginContract
        .SocialLoginListener, Serializable {

    private final SocialLoginContract socialLoginService;
    /**
     * ssoId from the latest login call. It is echoed in the success LoginResponse only.
     */
    private String userId;
    /**
     * When true, retryLoginIfNeeded restarts the login UI and a successful login skips
     * onLoginSuccess.
     */
    private boolean retryLogin;
    /**
     * Type given at construction. NONE makes the failure and handleResult paths finish without
     * posting a response.
     */
    private LoginType inputLoginType;
    /**
     * Request code used for every social login request this presenter sends.
     */
    private final int uniqueId;
    private final SignOnCallbacks signOnView;

    public EPSignOnPresenter(SignOnCallbacks signOnView, LoginType loginType, boolean
            retryLogin, int uniqueId) {
        this.signOnView = signOnView;
        socialLoginService = new SocialLoginRequest(this);
        inputLoginType = loginType;
        this.retryLogin = retryLogin;
        this.uniqueId = uniqueId;
    }

    public void retryLoginIfNeeded() {
        if (retryLogin) {
            startLoginView(inputLoginType);
        }
    }

    private void startLoginView(LoginType loginType) {
        // Offline, the method shows a toast and starts nothing, and the activity stays open.
        if(CommonUtils.isNetworkConnected(CommonUtils.getApplication())) {
            switch (loginType) {
                case EMAIL:
                    signOnView.startEmailLogin();
                    break;
                case GOOGLE:
                    signOnView.startGoogleLogin();
                    break;
                case FACEBOOK:
                    signOnView.startFacebookLogin();
                    break;
                // Any other type, such as NONE, closes the activity with false.
                default:
                    signOnView.finishActivity(false);
                    break;
            }
        } else {
            signOnView.showToast(CommonUtils.getApplication().getString(R.string.no_connection_error));
        }
    }

    /**
     * Same as the four-argument login with an empty subType.
     */
    public void login(String ssoToken, String ssoId, LoginType loginType) {
        login(ssoToken, ssoId, loginType, "");
    }

    public void login(String ssoToken, String ssoId, LoginType loginType, String subType) {
        // userId is stored before the request so the success callback can report it. The payload
        // carries the type's getValue() string, the token, the client credentials, the explicit
        // flag and the subType.
        userId = ssoId;
        Credential credential = CredentialProvider.getCredential(AppContextHolder.getContext());
        SocialLoginPayload socialLoginPayload = new SocialLoginPayload(loginType.getValue(),
                ssoToken, credential.getClientId(), credential.getClientSecret(), UserExplicit.YES.getValue(), subType);
        socialLoginService.requestSocialLogin(uniqueId, socialLoginPayload);

    }

    @Override
    public void onSocialLoginSuccess(UserLoginResponse loginResponse, SocialLoginPayload payload,int requestCode) {
        String name = loginResponse.getName();
        // The login type is read back from the payload with LoginType.fromValue rather than taken
        // from inputLoginType, and SUCCESS is posted with the payload's access token and provider.
        LoginType loginType = LoginType.fromValue(payload.getLoginType());
        postLoginResponse(SSOResult.SUCCESS, loginType, name, userId,
                payload.getAccessToken(), payload.getProvider());
        // A retried login skips onLoginSuccess, but onSignOnComplete(true) is called in both
        // cases.
        if(!retryLogin) {
            signOnView.onLoginSuccess(name);
        }

        signOnView.onSignOnComplete(true);
    }

    @Override
    public void onSocialLoginFailure(Status status, SocialLoginPayload payload ,int requestCode) {
        // On a network error the activity is finished and completion is reported as false before
        // NETWORK_ERROR is posted with the SSOModels values.
        if (status.getCodeType().equals(StatusError.NETWORK_ERROR)) {
            signOnView.showToast(CommonUtils.getApplication().getString(R.string.no_connection_error));
            signOnView.finishActivity(false);
            signOnView.onSignOnComplete(false);
            postLoginResponse(SSOResult.NETWORK_ERROR, SSOModels.getLoginType(), SSOModels.getUserName(),
                    SSOModels.getUserId(), payload.getAccessToken());
        } else if(LoginType.NONE == inputLoginType) {
            signOnView.showToast(status.getMessage());
            signOnView.finishActivity(false);

        } else {
            // Auth failure shows the server message and posts LOGIN_INVALID, and every other code
            // posts UNEXPECTED_ERROR. The generic toast and onSignOnComplete(false) follow in both
            // cases, so auth failure shows two toasts.
            SSOError ssoError = SSOError.fromCode(status.getCode());
            switch (ssoError) {
                case CODE_AUTH_FAILED:
                    signOnView.showToast(status.getMessage());
                    postLoginResponse(SSOResult.LOGIN_INVALID, SSOModels.getLoginType(), SSOModels.getUserName(),
                            SSOModels.getUserId(), payload.getAccessToken());
                    break;
                default:
                    postLoginResponse(SSOResult.UNEXPECTED_ERROR, SSOModels.getLoginType(), SSOModels.getUserName(),
                            SSOModels.getUserId(), payload.getAccessToken());
            }
            signOnView.showToast(CommonUtils.getApplication().getString(R.string.sso_unexpected_error));
            signOnView.onSignOnComplete(false);

        }

    }

    /**
     * With input type NONE, the activity just finishes. Otherwise the given result is posted with
     * the SSOModels values, including its access token, and completion is reported as false
     * whatever the result.
     */
    public void handleResult(SSOResult result) {
        if(LoginType.NONE == inputLoginType) {
            signOnView.finishActivity(false);
        } else {
            //Posting the result to the calling class
            postLoginResponse(result, SSOModels.getLoginType(), SSOModels.getUserName(), SSOModels.getUserId(),
                    SSOModels.getAccessToken());
            signOnView.onSignOnComplete(false);
        }
    }

    /**
     * Only NETWORK_ERROR and UNEXPECTED_ERROR show a toast and finish the activity. Any other
     * result returns without doing anything.
     */
    public void showResultError(SSOResult result) {
        Resources resources = signOnView.getActivityContext().getResources();
        String message;
        if (result == SSOResult.NETWORK_ERROR) {
            message = resources.getString(R.string.no_connection_error);
        } else if (result == SSOResult.UNEXPECTED_ERROR) {
            message = resources.getString(R.string.unexpected_error_message);
        } else {
            return;
        }
        signOnView.showToast(message);
        signOnView.finishActivity(false);
    }

    /**
     * Posts a new LoginResponse on the local bus with an empty provider. Failure paths and
     * handleResult use this overload.
     */
    public void postLoginResponse(SSOResult result, LoginType loginType, String name, String id,
                       String accessToken) {
        LoginResponse response = new LoginResponse();
        response.setLoginDetails(result, loginType, name, id, accessToken, ""/*provider*/);
        BusProvider.getLocalBus().post(response);
    }

    /**
     * Same as the five-argument overload but with an explicit provider. The success path uses it
     * with the payload's provider.
     */
    public void postLoginResponse(SSOResult result, LoginType loginType, String name, String id,
                                  String accessToken, String provider) {
        LoginResponse response = new LoginResponse();
        response.setLoginDetails(result, loginType, name, id, accessToken, provider);
        BusProvider.getLocalBus().post(response);
    }
}
