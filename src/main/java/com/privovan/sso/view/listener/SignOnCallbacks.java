package com.privovan.sso.view.listener;

import android.content.Context;

import com.privovan.sso.model.entity.EmailResultCallBack;

/**
 * The sign-on activity as its presenter and fragments see it.
 */
public interface SignOnCallbacks {

    void onEmailResult(EmailResultCallBack callBack, boolean success);

    void showProgress(boolean showProgress);

    void startEmailLogin();

    void startFacebookLogin();

    void startGoogleLogin();

    /**
     * Welcomes the user after a social login.
     */
    void onLoginSuccess(String name);

    void showToast(String message);

    void finishActivity(boolean login);

    /**
     * A social login has ended, successfully or not.
     */
    void onSignOnComplete(boolean success);

    Context getActivityContext();
}
