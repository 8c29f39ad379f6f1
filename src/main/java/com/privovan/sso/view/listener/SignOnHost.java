package com.privovan.sso.view.listener;

import android.os.Bundle;

import com.privovan.sso.model.entity.EmailResultCallBack;
import com.privovan.sso.model.entity.EpSignOnViewType;

/**
 * The sign-on activity as its fragments see it: it switches screens, runs the social logins and
 * takes the email results.
 */
public interface SignOnHost {

    void showSignOnView(EpSignOnViewType type, Bundle bundle);

    void showPasswordValidation();

    void startFacebookLogin();

    void startGoogleLogin();

    void onEmailResult(EmailResultCallBack callBack, boolean success);

    /**
     * Enables or disables the action button.
     */
    void setEnabled(boolean enabled);
}
