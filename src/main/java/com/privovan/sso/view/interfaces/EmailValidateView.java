package com.privovan.sso.view.interfaces;

import android.content.Context;

/**
 * The password validation screen as its presenter sees it.
 */
public interface EmailValidateView {

    void showProgress(boolean show);

    void showMessage(String message);

    void showLoggedInMessage(String name);

    void onEmailResult(boolean status, String name);

    Context getContext();
}
