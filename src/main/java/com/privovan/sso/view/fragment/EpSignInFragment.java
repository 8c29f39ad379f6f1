/*
 * Email and password sign-in screen that also offers Facebook and Google login and links to the
 * sign-up and forgot-password views. onCreateView binds the views, wires click handlers that go
 * through the SignOnHost captured in onAttach, builds a spinner dialog and creates an
 * EPEmailSignInPresenter. submitLogin validates the fields, stores the accepted email and
 * password, and asks the presenter to sign in. The presenter reports back through the SignInView
 * methods, and deliverLoginResult forwards the name plus the stored credentials to the host.
 */
package com.privovan.sso.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privovan.sso.R;
import com.privovan.sso.analytics.EPSSOAnalyticsUtility;
import com.privovan.sso.analytics.EPSSOReferrer;
import com.privovan.sso.model.entity.EPLoginType;
import com.privovan.sso.model.entity.EPSSOType;
import com.privovan.sso.model.entity.EmailResultCallBack;
import com.privovan.sso.model.entity.EpSignOnViewType;
import com.privovan.sso.presenter.EPEmailSignInPresenter;
import com.privovan.sso.view.contract.SignInView;
import com.privovan.sso.view.listener.SignOnHost;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.BaseFragment;

public class EpSignInFragment extends BaseFragment implements SignInView {

    LinearLayout facebookButton;
    LinearLayout googleButton;
    NHTextView facebookLabel;
    NHTextView googleLabel;
    NHTextView privacyText;
    TextInputLayout emailContainer;
    EditText emailInput;
    TextInputLayout passwordContainer;
    EditText passwordInput;
    NHTextView forgotPasswordLink;
    NHTextView signUpLink;
    /**
     * Set in onAttach from the host activity; every click handler and result method uses it, so it
     * must not be null when they run.
     */
    SignOnHost signOnListener;
    EPEmailSignInPresenter presenter;

    private ProgressDialog progressDialog;
    /**
     * Set only by a submission that passes validation. deliverLoginResult reads these fields, so
     * they are null before the first valid submit.
     */
    private String email;
    private String password;

    private final String tag = EpSignInFragment.class.getSimpleName();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EpSignInFragment.
     */
    public static EpSignInFragment newInstance(Bundle args) {
        EpSignInFragment fragment = new EpSignInFragment();
        // Arguments are attached only when the bundle is non-null.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public EpSignInFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_epsign_in, container, false);
        // bindViews runs first because the click handlers and the dialog setup depend on the bound
        // views and the host.
        bindViews(view);
        setupProgressDialog();
        presenter = new EPEmailSignInPresenter(this);
        return view;
    }

    /**
     * Sets up the views inside the fragment
     *
     * @param view the inflated view to bind the views to
     */
    private void bindViews(View view) {
        facebookButton = (LinearLayout) view.findViewById(R.id.ep_sign_in_fb_holder);
        googleButton = (LinearLayout) view.findViewById(R.id.ep_sign_in_google_holder);
        facebookLabel = (NHTextView) view.findViewById(R.id.ep_sign_in_fb_text);
        googleLabel = (NHTextView) view.findViewById(R.id.ep_sign_in_google_text);
        privacyText = (NHTextView) view.findViewById(R.id.ep_sign_in_privacy);
        emailContainer = (TextInputLayout) view.findViewById(R.id.ep_sign_in_email_container);
        emailInput = (EditText) view.findViewById(R.id.ep_sign_in_email);
        // Touching either input clears that field's error; returning false lets the EditText still
        // process the touch.
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                emailContainer.setErrorEnabled(false);
                return false;
            }
        });
        passwordContainer = (TextInputLayout) view.findViewById(R.id.ep_sign_in_password_container);
        passwordInput = (EditText) view.findViewById(R.id.ep_sign_in_password);
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                passwordContainer.setErrorEnabled(false);
                return false;
            }
        });
        forgotPasswordLink = (NHTextView) view.findViewById(R.id.ep_sign_in_forgotpassword);
        signUpLink = (NHTextView) view.findViewById(R.id.ep_sign_in_singup);

        FontUtils.applyFont(facebookLabel, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(googleLabel, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(privacyText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(forgotPasswordLink, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(passwordInput, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(emailInput, FontType.RALNOFEN_REGULAR);


        final String signUpLabel = getString(R.string.ep_no_acc);
        // The sign-up label resource is parsed as HTML, so any markup in it renders as styled
        // text.
        signUpLink.setText(Html.fromHtml(signUpLabel));
        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null bundle opens the sign-up view with no prefilled data.
                signOnListener.showSignOnView(EpSignOnViewType.SIGN_UP, null);
            }
        });

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPSSOAnalyticsUtility.trackForgotPasswordClick();
                // This link opens the forgot-password view without an email;
                // openForgotPasswordWithEmail is the path that passes one.
                signOnListener.showSignOnView(EpSignOnViewType.FORGOT_PASSWORD, null);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is recorded in analytics before the host starts the provider login.
                EPSSOAnalyticsUtility.trackAuthClick(EPSSOType.SIGN_IN, EPLoginType.FACEBOOK);
                signOnListener.startFacebookLogin();
            }
        });

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EPSSOAnalyticsUtility.trackAuthClick(EPSSOType.SIGN_IN, EPLoginType.GOOGLE_LOGIN);
                signOnListener.startGoogleLogin();
            }
        });
    }

    /**
     * Sets up the progress Dialog
     */
    private void setupProgressDialog() {
        // getContext returns the activity here, so the dialog belongs to the host activity.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String progressMessage = getString(R.string.sso_sign_in_progress);
        progressDialog.setMessage(progressMessage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement SignOnHost causes a logged exception, and
            // signOnListener stays null.
            signOnListener = (SignOnHost) activity;
        } catch (Exception e) {
            Logger.logException(e);
            Logger.debug(tag, "The fragment must be inside the Ep Sign-in activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EPSSOAnalyticsUtility.setReferrer(EPSSOReferrer.SIGN_IN_PAGE);
    }


    @Override
    public void showProgress(boolean shouldShow) {
        // An IllegalArgumentException from showing or cancelling the dialog is logged instead of
        // crashing the screen.
        try {

            if (shouldShow) {
                progressDialog.show();
            } else {
                progressDialog.cancel();
            }
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
        }
    }

    @Override
    public void showError(String error) {
        FontUtils.showToast(getContext(), error, Toast.LENGTH_LONG);
    }

    @Override
    public void showLoginSuccess(String name) {
        final String base = getString(R.string.sso_successfully_logged_in);
        // The name is appended directly to the resource text, so any space between them has to
        // come from the resource.
        final String successMessage = base + name;
        FontUtils.showToast(getContext(), successMessage, Toast.LENGTH_LONG);
    }

    @Override
    public void deliverLoginResult(boolean isSuccessful, String name) {
        // Uses the email and password stored by submitLogin, not values passed in from the
        // presenter.
        final EmailResultCallBack callBack = new EmailResultCallBack(name, email, password);
        signOnListener.onEmailResult(callBack, isSuccessful);
    }

    @Override
    public void openForgotPasswordWithEmail(String email) {
        Bundle forgotPasswordBundle = new Bundle();
        // The key matches the one EpForgotPasswordFragment reads in prefillEmail.
        forgotPasswordBundle.putString("ep_email_id", email);
        signOnListener.showSignOnView(EpSignOnViewType.FORGOT_PASSWORD, forgotPasswordBundle);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /***
     * Validates the entered email and password and starts the sign-in
     */
    public void submitLogin() {
        // Both errors are cleared first, so at most one field shows an error after this check.
        emailContainer.setErrorEnabled(false);
        passwordContainer.setErrorEnabled(false);
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Checks run in order: empty email, then empty password, then email format. For example,
        // an empty email with an empty password reports only the email error, and "abc" with any
        // password reports the format error.
        if (CommonUtils.isNullOrBlank(email)) {
            Logger.debug(tag, "Email entered is empty");
            emailContainer.setErrorEnabled(true);
            emailContainer.setError(getString(R.string.sso_email_valid_error1));
        } else if (CommonUtils.isNullOrBlank(password)) {
            Logger.debug(tag, "Password is empty");
            passwordContainer.setErrorEnabled(true);
            passwordContainer.setError(getString(R.string.sso_password_valid_error));
        } else if (!CommonUtils.isValidEmail(email)) {
            Logger.debug(tag, "Email id is not valid");
            emailContainer.setErrorEnabled(true);
            emailContainer.setError(getString(R.string.sso_email_valid_error));
        } else {
            // The email sign-in click is tracked only when the input passes validation.
            EPSSOAnalyticsUtility.trackAuthClick(EPSSOType.SIGN_IN, EPLoginType.EMAIL);
            this.email = email;
            this.password = password;
            // The keyboard is hidden through the password field before the sign-in request starts.
            UiUtils.hideKeyboard(getContext(), passwordInput);
            presenter.signIn(this.email, this.password, getRequestCode());
        }
    }
}
