/*
 * Runs the authorization step for one download unit and turns its outcome into task state changes
 * and failures. startAuth marks the task as waiting and sends the request. The callbacks then
 * either store the license and download URLs and signal AUTH_DONE, or end the task with an error.
 * A session timeout starts one background SSO login, and the handler listens on the local bus for
 * its LoginResult to resend the request. Bus registration and removal are both posted to the main
 * thread and tracked by the registered flag.
 */
package com.privovan.download.auth;

import android.os.Handler;
import android.os.Looper;

import com.privovan.download.helper.DownloadLog;
import com.privovan.download.model.entities.AuthPayLoad;
import com.privovan.download.model.entities.AuthResponse;
import com.ralnofen.download.model.entity.AuthResponseType;
import com.ralnofen.download.model.entity.DownloadState;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.FileDownloadErrorState;
import com.privovan.download.task.DownloadTaskListener;
import com.privovan.download.task.FileDownloadTaskState;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

/**
 * AuthHandler handles the Authorization Logic.
 * It listens the response callbacks and act as per the response and error handling.
 */
public class DownloadAuthHandler implements AuthRequester.AuthCallback {

    /**
     * Shared by all instances. Register and unregister are posted to the same main-thread queue,
     * so they run in the order they were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadableUnit unit;
    private final AuthRequester authRequest;
    private final int retryCount;
    private DownloadTaskListener task;
    /**
     * Touched only inside main-thread runnables; it turns a second unregister into a no-op, since
     * Otto throws when unregistering an object that is not registered.
     */
    private boolean registered;

    public DownloadAuthHandler(int retryCount, DownloadableUnit unit, DownloadTaskListener task) {
        this.retryCount = retryCount;
        this.unit = unit;
        this.task = task;
        this.authRequest = new AuthRequest(this);
        // the bus is registered on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getLocalBus().register(DownloadAuthHandler.this);
                registered = true;
            }
        });
    }

    /**
     * Sends the authorization request; onLoginResult retries it once with the new token.
     */
    public void startAuth() {
        task.updateState(DownloadState.WAITING_AUTHORIZATION);
        authRequest.request(new AuthPayLoad(unit), SSOModels.getInstance().getSsoToken(), retryCount);
    }

    @Override
    public void onAuthResponse(AuthResponse response, int attempt) {
        // A response ends the auth step, so the subscription for login results is no longer
        // needed.
        unregisterFromBus();
        if (null == response) {
            Logger.verbose(DownloadLog.AUTH.format(unit.getId()), "Auth response is null");
            task.onFailure(FileDownloadErrorState.ERROR_HTTP_DATA_ERROR);
            return;
        }
        AuthResponseType responseType = AuthResponseType.fromName(response.getCode());
        switch (responseType) {
            // The only case that lets the task continue; the URLs are set on the unit before the
            // state changes are reported.
            case SUCCESSFUL:
                unit.setLicenseUrl(response.getLicenseUrl());
                unit.setDownloadUrl(response.getDownloadUrl());
                task.updateState(DownloadState.WAITING_LICENSE_DOWNLOAD);
                task.onStateChanged(FileDownloadTaskState.AUTH_DONE);
                break;
            case NOT_ENOUGH_STORAGE_AVAILABLE_ERROR:
            case DOWNLOAD_LIMIT_EXCEEDED:
                task.onStateChanged(FileDownloadTaskState.END);
                task.onFailure(FileDownloadErrorState.ERROR_FILE_ERROR);
                break;
            default:
                task.onStateChanged(FileDownloadTaskState.END);
                task.onFailure(FileDownloadErrorState.ERROR_UNHANDLED_HTTP_CODE);
                break;
        }
    }

    @Override
    public void onAuthError(Status status, int attempt) {
        // Stays registered on a session timeout, since the login result must still reach
        // onLoginResult; every other code ends the task through handleStatusError.
        AuthResponseType type = AuthResponseType.fromName(status.getCode());
        switch (type) {
            case SESSION_TIME_OUT:
                requestLogin(LoginMode.BACKGROUND_ONLY);
                break;
            default:
                handleStatusError(status);
        }
    }

    @Override
    public void onAuthFailed(int attempt) {
        Logger.verbose(DownloadLog.AUTH.format(unit.getId()), "Auth failed");
        unregisterFromBus();
        task.onStateChanged(FileDownloadTaskState.END);
        task.onFailure(FileDownloadErrorState.ERROR_HTTP_DATA_ERROR);
    }

    @Subscribe
    public void onLoginResult(LoginResult result) {
        // Non-success results are ignored, and the DOWNLOAD source check below keeps logins
        // started elsewhere from resending this request.
        if (!result.getResult().equals(SSOResult.SUCCESS)) {
            return;
        }
        // The retry keeps WAITING_AUTHORIZATION_LOGIN, so that a second session timeout ends the
        // task (requestLogin) instead of starting another login.
        if (result.getLoginSourceTypes().contains(SSOLoginSourceType.DOWNLOAD)
                && unit.getDownloadState() == DownloadState.WAITING_AUTHORIZATION_LOGIN) {
            authRequest.request(new AuthPayLoad(unit), SSOModels.getInstance().getSsoToken(), retryCount);
        }
    }

    private void handleStatusError(Status status) {
        unregisterFromBus();
        StatusError statusError = status.getCodeType();
        // Network errors map to ERROR_HTTP_DATA_ERROR and every other status error to
        // ERROR_UNKNOWN; both end the task.
        switch (statusError) {
            case NETWORK_ERROR:
                task.onStateChanged(FileDownloadTaskState.END);
                task.onFailure(FileDownloadErrorState.ERROR_HTTP_DATA_ERROR);
                break;
            default:
                task.onStateChanged(FileDownloadTaskState.END);
                task.onFailure(FileDownloadErrorState.ERROR_UNKNOWN);
                break;
        }
    }

    private void requestLogin(LoginMode loginMode) {
        // A second timeout while already waiting for login ends the task with ERROR_UNKNOWN, so
        // one auth attempt triggers at most one login.
        if (unit.getDownloadState() == DownloadState.WAITING_AUTHORIZATION_LOGIN) {
            Logger.verbose(DownloadLog.AUTH.format(unit.getId()), "Auth Login again , Error Case");
            unregisterFromBus();
            task.onStateChanged(FileDownloadTaskState.END);
            task.onFailure(FileDownloadErrorState.ERROR_UNKNOWN);
            return;
        }
        // Set before login starts; this is the state the guard above and onLoginResult compare
        // against.
        task.updateState(DownloadState.WAITING_AUTHORIZATION_LOGIN);
        // The DOWNLOAD source tag is what onLoginResult filters on.
        SSOModels.getInstance().login(null, loginMode, SSOLoginSourceType.DOWNLOAD);
    }

    private void unregisterFromBus() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The constructor's register runnable was queued earlier on the same handler, so
                // registration has already run by the time this checks the flag.
                if (registered) {
                    registered = false;
                    BusProvider.getLocalBus().unregister(DownloadAuthHandler.this);
                }
            }
        });
    }

}
