package com.privovan.sso.view.contract;

import android.content.Context;

/**
 * The forgot password screen as its presenter sees it.
 */
public interface ForgotPasswordView {

    void showProgress(boolean show);

    void navigateToSuccess();

    void showError(String error);

    void onResetPasswordFailed();

    Context getContext();
}
