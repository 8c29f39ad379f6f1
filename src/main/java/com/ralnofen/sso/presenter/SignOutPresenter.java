/*
 * Signs the user out in two stages: first a server logout, then, for Google logins, a Google
 * sign-out, before publishing the result to the SSO controller. signOut stores the login type and
 * listener and starts the request unless one is already in progress. onLogoutSuccess then calls
 * handleLogout, which chooses the path by login type. A completed sign-out publishes SUCCESS and
 * then starts a background-only login marked as caused by user logout.
 */
package com.ralnofen.sso.presenter;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.social.GoogleSignOutTask;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.ralnofen.sso.model.entity.UserLogoutResponse;
import com.ralnofen.sso.model.internal.request.UserLogoutRequest;
import com.ralnofen.sso.model.service.LogoutContract;
import com.ralnofen.sso.presenter.callback.LogoutListener;

import java.io.Serializable;

public class SignOutPresenter extends BasePresenter implements
        GoogleSignOutTask.GoogleSignOutCallback, LogoutContract.LogoutListener, Serializable {

    private final SSOModels.SSOController publisher;
    /**
     * Used only on the Google path, which needs its context and calls onRetry on it if the
     * sign-out task throws.
     */
    private LogoutListener signOutView;
    private final LogoutContract userLogoutService = new UserLogoutRequest(this);
    private LoginType loginType;

    public SignOutPresenter(SSOModels.SSOController publisher) {
        super();
        this.publisher = publisher;
    }

    /* Starts the logout process.
     * The server logout is requested first; once it succeeds,
     * the user is signed out of the service used for login.
     * */
    public void signOut(LoginType loginType, final LogoutListener signOutView) {
        this.loginType = loginType;
        this.signOutView = signOutView;
        // A second call while a logout is running only replaces loginType and the listener, so the
        // pending callback uses the latest values.
        if (!userLogoutService.isInProgress()) {
            userLogoutService.requestLogout(123);
        }
    }

    @Override
    public void onLogoutSuccess(UserLogoutResponse userLogoutResponse, int identifier) {
        handleLogout(loginType);
    }

    @Override
    public void onLogoutError(Status error, int identifier) {
        // A null Status publishes nothing, so the controller gets no logout result in that case.
        if (error != null) {
            StatusError statusError = error.getCodeType();
            if (statusError != null && statusError.equals(StatusError.NETWORK_ERROR)) {
                publisher.onLogoutResult(SSOResult.NETWORK_ERROR);
            } else {
                publisher.onLogoutResult(SSOResult.UNEXPECTED_ERROR);
            }
        }
    }

    private void handleLogout(LoginType type) {
        // With a login type not listed below, no result is published even though the server
        // logout succeeded. With no network here, a network error is published.
        if (CommonUtils.isNetworkConnected(CommonUtils.getApplication())) {
            switch (type) {
                case GOOGLE:
                    signOutWithGoogle();
                    break;
                case FACEBOOK:
                case EMAIL:
                    completeSignOut();
                    break;
            }
        } else {
            publisher.onLogoutResult(SSOResult.NETWORK_ERROR);
        }
    }

    private void completeSignOut() {
        publisher.onLogoutResult(SSOResult.SUCCESS);
        // Runs after SUCCESS is published, so the controller hears of the logout before this login
        // starts.
        SSOModels.getInstance().login(null, LoginMode.BACKGROUND_ONLY, SSOLoginSourceType.USER_LOGOUT);
    }

    private void signOutWithGoogle() {
        try {
            GoogleSignOutTask googleSignOutTask = new GoogleSignOutTask(this, signOutView.getContext());
            googleSignOutTask.signOut();
        } catch (Exception e) {
            // If the task cannot be built or started, the listener is asked to retry and no logout
            // result is published.
            signOutView.onRetry();
            Logger.logException(e);
        }
    }

    @Override
    public void onSuccess() {
        completeSignOut();
    }

    @Override
    public void onError() {
        // Reported as UNEXPECTED_ERROR even though the server logout has already succeeded by this
        // point.
        publisher.onLogoutResult(SSOResult.UNEXPECTED_ERROR);
    }
}
