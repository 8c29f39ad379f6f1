/*
 * Stand-in for the Facebook SDK's CallbackManager (facebook-core), which no registry here serves.
 * It hands the login activity's result to the callback that LoginManager registered.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * RESULT_OK with "token" and "userId" extras is a login, RESULT_CANCELED a cancel, anything
     * else an error.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("token"),
                    data.getStringExtra("userId"))));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("login failed"));
        }
        return true;
    }
}
