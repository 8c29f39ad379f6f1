/*
 * Base screen for social and email sign-on. It reads the login type and retry flag from the
 * launching intent, builds a presenter from them, and passes each Facebook, Google and email
 * outcome to that presenter after recording an analytics success or failure event.
 * startFacebookLogin and startGoogleLogin keep a helper in a field, and onActivityResult later
 * hands the returned data to that helper, whose callbacks come back here. A modal progress dialog
 * is shown when a social login starts and is hidden by onSignOnComplete. The presenter stays null
 * until a subclass calls initPresenter after onCreate, and every login callback dereferences it.
 */
package com.privovan.sso.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.privovan.sso.R;
import com.privovan.sso.analytics.EPSSOAnalyticsUtility;
import com.privovan.sso.model.entity.EPLoginType;
import com.privovan.sso.model.entity.EmailResultCallBack;
import com.privovan.sso.presenter.EPSignOnPresenter;
import com.privovan.sso.view.fragment.SignInProgressDialog;
import com.privovan.sso.view.listener.SignOnCallbacks;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.common.view.customview.BaseActivity;
import com.ralnofen.sso.SSOInfo;
import com.ralnofen.sso.helper.social.FacebookLoginHelper;
import com.ralnofen.sso.helper.social.GoogleSignOutTask;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOResult;

/**
 * Common activity for SignIn and SignUp
 *
 */
public abstract class BaseSignOnActivity extends BaseActivity implements SignOnCallbacks,
        FacebookLoginHelper.FacebookCallback, GoogleSignOutTask.GoogleCallback {
    private final String TAG = BaseSignOnActivity.class.getSimpleName();
    /**
     * Created only in initPresenter; until then any login callback would fail on it.
     */
    private EPSignOnPresenter presenter;
    private LoginType loginType;
    /**
     * When true, a failed or cancelled email result also closes the screen (see the end of
     * onEmailResult).
     */
    private boolean retryLogin;
    private SignInProgressDialog progressDialog;
    /**
     * Both helpers are created only when the matching login starts; while a helper is null, a
     * returned activity result is reported as an error instead.
     */
    private GoogleSignOutTask googleHelper;
    private FacebookLoginHelper facebookHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginType = LoginType.fromValue(getIntent().getStringExtra("login type"));
        // A missing "retry login" extra means no retry.
        retryLogin = getIntent().getBooleanExtra("retry login", false);
        // The dialog is built once here and reused for every show and dismiss.
        initProgressDialog();
    }

    protected void initPresenter() {
        // Each presenter gets a freshly generated unique id, so a recreated activity gets a new
        // one.
        presenter = new EPSignOnPresenter(this, loginType, retryLogin, UniqueIdHelper.getInstance().generateUniqueId());
        // Runs right after construction so the presenter can act at once on the retry flag it was
        // just given.
        presenter.retryLoginIfNeeded();
    }

    /**
     * Init progress dialog
     */
    private void initProgressDialog() {
        progressDialog = SignInProgressDialog.newInstance();
        progressDialog.setCancelable(false);
    }

    @Override
    public void onFacebookLoginSuccess(String accessToken, String userId) {
        EPSSOAnalyticsUtility.trackAuthSuccess(EPLoginType.FACEBOOK, userId);
        presenter.login(accessToken, userId, LoginType.FACEBOOK);
    }

    @Override
    public void onFacebookError() {
        EPSSOAnalyticsUtility.trackAuthFailure(EPLoginType.FACEBOOK, SSOResult.UNEXPECTED_ERROR.name());
        presenter.handleResult(SSOResult.UNEXPECTED_ERROR);
    }

    @Override
    public void onFacebookCancelled() {
        EPSSOAnalyticsUtility.trackAuthFailure(EPLoginType.FACEBOOK, SSOResult.CANCELLED.name());
        presenter.handleResult(SSOResult.CANCELLED);
    }

    @Override
    public void onFacebookLoginInvalid(String reason) {
        // The toast needs a non-blank reason, but the analytics event records the reason even when
        // it is blank or null.
        if (!CommonUtils.isNullOrBlank(reason)) {
            showToast(reason);
        }
        EPSSOAnalyticsUtility.trackAuthFailure(EPLoginType.FACEBOOK, reason);
        presenter.handleResult(SSOResult.LOGIN_INVALID);
    }

    @Override
    public void onGoogleLoginSuccess(String idToken, String userId) {
        EPSSOAnalyticsUtility.trackAuthSuccess(EPLoginType.GOOGLE_LOGIN, userId);
        presenter.login(idToken, userId, LoginType.GOOGLE, LoginType.GOOGLE.getValue());
    }

    @Override
    public void onGoogleLoginResult(SSOResult result) {
        // A null result is ignored entirely, with no analytics and no presenter call; non-null
        // results go to showResultError rather than handleResult.
        if (result != null) {
            EPSSOAnalyticsUtility.trackAuthFailure(EPLoginType.GOOGLE_LOGIN, result.name());
            presenter.showResultError(result);
        }
    }

    @Override
    public void onGoogleLoginInvalid() {
        EPSSOAnalyticsUtility.trackAuthFailure(EPLoginType.GOOGLE_LOGIN, SSOResult.LOGIN_INVALID.name());
        presenter.handleResult(SSOResult.LOGIN_INVALID);
    }

    /**
     * handle the Google / facebook login result
     *
     * @param requestCode for facebook / google
     * @param resultCode  resultCode
     * @param data        in case of google
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 122 is the request code of the Google sign in
        if (requestCode == GoogleSignOutTask.REQUEST_CODE) {
            handleGoogleResult(resultCode, data);
        } else {
            handleFacebookResult(requestCode, resultCode, data);
        }
    }

    /**
     * handle the Google login result
     *
     * @param resultCode after google login
     * @param data       object from google
     */
    private void handleGoogleResult(int resultCode, Intent data) {
        // The helper is null when no Google login was started in this instance, and that case is
        // reported as UNEXPECTED_ERROR.
        if (googleHelper != null) {
            googleHelper.handleSignInResult(data);
        } else {
            onGoogleLoginResult(SSOResult.UNEXPECTED_ERROR);
        }
    }


    public void handleFacebookResult(int requestCode, int resultCode, Intent data) {
        if (facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            onFacebookError();
        }
    }

    @Override
    public void onEmailResult(EmailResultCallBack callBack, boolean success) {
        // Success with a callback posts the callback's name, user id and auth key and closes the
        // screen; the return skips the retry check. Failure and cancellation post whatever SSOInfo
        // currently holds instead.
        if (success) {
            if (callBack != null) {
                String name = callBack.getName();
                String userId = callBack.getUserId();
                String authKey = callBack.getAuthKey();
                EPSSOAnalyticsUtility.trackAuthSuccess(EPLoginType.EMAIL, userId);
                presenter.postLoginResponse(SSOResult.SUCCESS, LoginType.EMAIL, name, userId, authKey);
                finishActivity(true);
                return;
            } else {
                EPSSOAnalyticsUtility.trackAuthFailure(EPLoginType.EMAIL, SSOResult.UNEXPECTED_ERROR.name());
                presenter.postLoginResponse(SSOResult.UNEXPECTED_ERROR, SSOInfo.getLoginType(), SSOInfo.getUserName(),
                        SSOInfo.getUserId(), SSOInfo.getAuthKey());
                showToast(CommonUtils.getApplication().getString(R.string.sso_unexpected_error));
            }
        } else {
            EPSSOAnalyticsUtility.trackAuthFailure(EPLoginType.EMAIL, SSOResult.CANCELLED.name());
            presenter.postLoginResponse(SSOResult.CANCELLED, SSOInfo.getLoginType(), SSOInfo.getUserName(),
                    SSOInfo.getUserId(), SSOInfo.getAuthKey());
        }
        // Without a retry the screen stays open after a failed or cancelled email result, so the
        // user can try again.
        if (retryLogin) {
            finishActivity(false);
        }
    }

    /**
     * 1. Show or hide the progress dialog based on login state
     *
     * @param showProgress to show or hide
     */
    @Override
    public void showProgress(boolean showProgress) {
        // Fragment transactions such as show and dismiss can throw once the activity state is
        // saved; the exception is logged, not propagated.
        try {
            if (showProgress) {
                progressDialog.show(getSupportFragmentManager(), "epSSODialog");
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 1. Facebook Login
     */
    @Override
    public void startFacebookLogin() {
        // The dialog is shown before the helper exists, so it covers the whole Facebook flow until
        // onSignOnComplete hides it.
        showProgress(true);
        facebookHelper = new FacebookLoginHelper(this);
        facebookHelper.login(this);
    }

    /**
     * 1. Google Login
     */
    @Override
    public void startGoogleLogin() {
        // A finishing activity gets neither a dialog nor a sign-in attempt.
        if (!isFinishing()) {
            showProgress(true);
            try {
                googleHelper = new GoogleSignOutTask(this);
                googleHelper.signIn();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onLoginSuccess(String name) {
        Logger.debug(TAG, "name : " + name);
        // The toast text is the success string, one space, then the name.
        String message = getString(R.string.sso_successfully_logged_in) + " ";
        FontUtils.showToast(this, message + name, Toast.LENGTH_LONG);
    }

    @Override
    public void showToast(String message) {
        FontUtils.showToast(this, message, Toast.LENGTH_LONG);
    }

    @Override
    public void finishActivity(boolean login) {
        // Both true and false end in finish().
        finish();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void onSignOnComplete(boolean success) {
        // Ends the progress of a social login; a successful one closes the screen.
        showProgress(false);
        // A failed sign-on only hides the progress dialog and leaves the screen open.
        if (success) {
            finishActivity(true);
        }
    }
}
