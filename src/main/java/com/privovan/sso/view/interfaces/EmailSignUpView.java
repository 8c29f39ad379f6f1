package com.privovan.sso.view.interfaces;

import android.content.Context;

/**
 * The email sign-up screen as its presenter sees it.
 */
public interface EmailSignUpView {

    void showProgress(boolean show);

    void showMessage(String message);

    void showAlreadyRegistered(String email, String loginType);

    /**
     * The account was made for the user with this name and server id.
     */
    void onUserDetailsReceived(String name, String userId);

    void onEmailResult(boolean status, String name);

    Context getContext();
}
