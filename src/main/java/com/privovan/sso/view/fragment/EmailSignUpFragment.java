/*
 * Shows a sign-up form with name, email and password fields plus Facebook and Google buttons,
 * checks the typed input and hands a valid submission to the presenter. onCreateView binds the
 * views, builds the progress dialog and creates EPEmailSignUpPresenter with this fragment as its
 * view; the presenter then reports back through showProgress, showMessage, showAlreadyRegistered,
 * onUserDetailsReceived and onEmailResult. The hosting activity, captured in onAttach as a
 * SignOnHost, starts the social logins and receives the final email result. validateAndSubmit
 * keeps the accepted email, name and password in fields so onEmailResult can forward them once the
 * presenter replies, and it needs the views bound first.
 */
package com.privovan.sso.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privovan.sso.analytics.EPSSOAnalyticsUtility;
import com.privovan.sso.analytics.EPSSOReferrer;
import com.privovan.sso.model.entity.EPLoginType;
import com.privovan.sso.model.entity.EPSSOType;
import com.privovan.sso.model.entity.EmailResultCallBack;
import com.privovan.sso.presenter.EPEmailSignUpPresenter;
import com.privovan.sso.R;
import com.privovan.sso.view.interfaces.EmailSignUpView;
import com.privovan.sso.view.listener.SignOnHost;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.BaseFragment;

public class EmailSignUpFragment  extends BaseFragment implements EmailSignUpView {

    private final String TAG = EmailSignUpFragment.class.getSimpleName();

    LinearLayout facebookHolder;

    LinearLayout googleHolder;

    NHTextView facebookText;

    NHTextView googleText;

    NHTextView privacyText;

    EditText emailField;

    EditText passwordField;

    EditText nameField;

    private TextInputLayout nameContainer;

    private TextInputLayout emailContainer;

    private TextInputLayout passwordContainer;

    /**
     * Created in onCreateView, so it is null until the view exists.
     */
    EPEmailSignUpPresenter presenter;

    private ProgressDialog progressDialog;

    /**
     * These three fields hold only the last input that passed validation; they are written just
     * before presenter.signUp and email and password are read back in onEmailResult.
     */
    private String email;

    private String password;

    private String name;

    /**
     * Hosting activity cast in onAttach; the social buttons and onEmailResult call through it.
     */
    SignOnHost listener;

    /**
     * A null bundle leaves the arguments unset instead of attaching an empty bundle.
     */
    public static EmailSignUpFragment newInstance(Bundle bundle) {
        EmailSignUpFragment fragment = new EmailSignUpFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_epsign_up, container, false);
        bindViews(view);
        // The dialog is built from getContext, which returns the activity, so this relies on the
        // fragment already being attached.
        initProgressDialog();
        presenter = new EPEmailSignUpPresenter(this);
        return view;
    }

    private void bindViews(View view) {
        facebookHolder = (LinearLayout) view.findViewById(R.id.ep_sign_up_fb_holder);
        googleHolder = (LinearLayout) view.findViewById(R.id.ep_sign_up_google_holder);
        facebookText = (NHTextView) view.findViewById(R.id.ep_sign_up_fb_text);
        googleText = (NHTextView) view.findViewById(R.id.ep_sign_up_google_text);
        privacyText = (NHTextView) view.findViewById(R.id.ep_sign_up_privacy);
        emailField = (EditText) view.findViewById(R.id.ep_sign_up_email);
        emailContainer = (TextInputLayout) view.findViewById(R.id.ep_sign_up_email_container);

        // Touching a field clears that field's error from an earlier validateAndSubmit so it
        // disappears as the user starts to correct it; returning false lets the EditText still
        // handle the touch for focus and cursor.
        emailField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                emailContainer.setErrorEnabled(false);
                return false;
            }
        });

        passwordField = (EditText) view.findViewById(R.id.ep_sign_up_password);
        passwordContainer = (TextInputLayout) view.findViewById(R.id.ep_sign_up_password_container);

        passwordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                passwordContainer.setErrorEnabled(false);
                return false;
            }
        });

        nameField = (EditText) view.findViewById(R.id.ep_sign_up_name);
        nameContainer = (TextInputLayout) view.findViewById(R.id.ep_sign_up_name_container);

        nameField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                nameContainer.setErrorEnabled(false);
                return false;
            }
        });

        FontUtils.applyFont(facebookText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(googleText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(privacyText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(passwordField, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(emailField, FontType.RALNOFEN_REGULAR);

        // Each social button logs an analytics click and then hands the login to the host; the
        // fragment does no social login itself.
        facebookHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPSSOAnalyticsUtility.trackAuthClick(EPSSOType.SIGN_UP, EPLoginType.FACEBOOK);
                listener.startFacebookLogin();
            }
        });

        googleHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPSSOAnalyticsUtility.trackAuthClick(EPSSOType.SIGN_UP, EPLoginType.FACEBOOK);
                listener.startGoogleLogin();
            }
        });
    }

    /**
     * Not cancelable, so back presses and outside touches cannot close it; it stays until
     * showProgress(false).
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.sso_signup_in_progress));
    }

    // Attaches to the hosting activity, which receives the sign-on callbacks
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (SignOnHost) activity;
        } catch (Exception e) {
            Logger.logException(e);
            Logger.debug(TAG, "The fragment must be inside the Ep signin activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the view is built, so analytics events raised from this screen
        // carry the sign-up page as referrer.
        EPSSOAnalyticsUtility.setReferrer(EPSSOReferrer.SIGN_UP_PAGE);
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            progressDialog.show();
        } else {
            // cancel also dismisses the dialog.
            progressDialog.cancel();
        }
    }

    @Override
    public void showMessage(String message) {
        FontUtils.showToast(getContext(), message, Toast.LENGTH_LONG);
    }

    @Override
    public void showAlreadyRegistered(String email, String loginType) {
        // The toast text is email, then the resource text, then the login type, joined with no
        // separators, so any spacing must come from the resource.
        String message = getString(R.string.sso_registered_with);
        FontUtils.showToast(getContext(), email + message + loginType, Toast.LENGTH_LONG);
    }

    @Override
    public void onUserDetailsReceived(String name, String userId) {
        // Welcomes the new user like the sign-in screen does.
        showMessage(getString(R.string.sso_successfully_logged_in) + name);
    }

    @Override
    public void onEmailResult(boolean status, String name) {
        // Passes the email and password kept from the last valid submission, plus the name and
        // status from the presenter, to the host.
        listener.onEmailResult(new EmailResultCallBack(name, email, password), status);
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    /**
     * All three errors are cleared first so that, after this call, only the check that fails now
     * shows an error.
     */
    public void validateAndSubmit() {
        nameContainer.setErrorEnabled(false);
        emailContainer.setErrorEnabled(false);
        passwordContainer.setErrorEnabled(false);

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String name = nameField.getText().toString();

        // Checks run in a fixed order, name blank, email blank, password blank, email format, and
        // only the first failure is shown; with an empty name and a malformed email, only the name
        // error appears.
        if (CommonUtils.isNullOrBlank(name)) {
            Logger.debug(TAG, "Name entered is empty");
            nameContainer.setErrorEnabled(true);
            nameContainer.setError(getString(R.string.sso_name_valid_error));
        } else if (CommonUtils.isNullOrBlank(email)) {
            Logger.debug(TAG, "Email entered is empty");
            emailContainer.setErrorEnabled(true);
            emailContainer.setError(getString(R.string.sso_email_valid_error1));
        } else if (CommonUtils.isNullOrBlank(password)) {
            Logger.debug(TAG, "Password is empty");
            passwordContainer.setErrorEnabled(true);
            passwordContainer.setError(getString(R.string.sso_password_valid_error));
        } else if (!CommonUtils.isValidEmail(email)) {
            Logger.debug(TAG, "Email id is not valid");
            emailContainer.setErrorEnabled(true);
            emailContainer.setError(getString(R.string.sso_email_valid_error));
        } else {
            // Input is copied into the fields only on this success branch, so a failed check keeps
            // the previous accepted values.
            this.email = email;
            this.name = name;
            this.password = password;
            EPSSOAnalyticsUtility.trackAuthClick(EPSSOType.SIGN_UP, EPLoginType.FACEBOOK);
            // The keyboard is hidden before the request so it does not cover the progress dialog
            // shown by the presenter.
            UiUtils.hideKeyboard(getContext(), passwordField);
            presenter.signUp(this.email, this.password, this.name, getRequestCode());
        }
    }
}
