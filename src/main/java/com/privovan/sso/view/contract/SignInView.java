package com.privovan.sso.view.contract;

import android.content.Context;

/**
 * The email sign-in screen as its presenter sees it.
 */
public interface SignInView {

    void showProgress(boolean show);

    void showError(String error);

    void showLoginSuccess(String name);

    void deliverLoginResult(boolean isSuccessful, String name);

    void openForgotPasswordWithEmail(String email);

    Context getContext();
}
