/*
 * Bridges the Facebook SDK login to the four methods of FacebookCallback. The constructor creates
 * a CallbackManager and registers a listener with the shared LoginManager. login starts the SDK
 * flow. The host activity must pass its results to onActivityResult, which lets the
 * CallbackManager deliver them to that listener. Each outcome calls one callback method: success
 * with a token, invalid without one, cancel, or error.
 */
package com.ralnofen.sso.helper.social;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.Collections;

/**
 * Facebook login: starts the SDK's login and turns its result into FacebookCallback calls.
 */
public class FacebookLoginHelper {

    private final FacebookCallback callback;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookLoginHelper(FacebookCallback callback) {
        this.callback = callback;
        LoginManager.getInstance().registerCallback(callbackManager,
                new com.facebook.FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        // A login without a token cannot be sent to the server.
                        if (result.getAccessToken() == null
                                || CommonUtils.isNullOrBlank(result.getAccessToken().getToken())) {
                            // The reason is always empty, so the callback cannot tell a missing
                            // access token from a blank one.
                            FacebookLoginHelper.this.callback.onFacebookLoginInvalid("");
                        } else {
                            // The token is passed first, then the Facebook user id; the checks
                            // above ensure the token is neither null nor blank.
                            FacebookLoginHelper.this.callback.onFacebookLoginSuccess(
                                    result.getAccessToken().getToken(),
                                    result.getAccessToken().getUserId());
                        }
                    }

                    @Override
                    public void onCancel() {
                        FacebookLoginHelper.this.callback.onFacebookCancelled();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Logged here because onFacebookError carries no detail of what failed.
                        Logger.logException(error);
                        FacebookLoginHelper.this.callback.onFacebookError();
                    }
                });
    }

    /**
     * A failure to start the SDK's login counts as a Facebook error.
     */
    public void login(Activity activity) {
        try {
            // Only the email read permission is requested.
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Collections.singletonList("email"));
        } catch (Exception e) {
            // Any exception thrown while starting the login is turned into onFacebookError, so the
            // caller never sees it thrown.
            Logger.logException(e);
            callback.onFacebookError();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the registered listener never runs and no callback method fires
        // after the Facebook screen closes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface FacebookCallback {
        void onFacebookLoginSuccess(String accessToken, String userId);

        void onFacebookError();

        void onFacebookCancelled();

        void onFacebookLoginInvalid(String reason);
    }
}
