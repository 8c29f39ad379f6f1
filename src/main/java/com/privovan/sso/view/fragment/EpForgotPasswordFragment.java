/*
 * Screen where the user enters an email address to request a password reset. onCreateView binds
 * the input, prefills it from the "ep_email_id" argument, builds a spinner dialog that cannot be
 * cancelled and creates the presenter. submitEmail validates the text and passes it to the
 * presenter, which calls back showProgress, showError, navigateToSuccess or onResetPasswordFailed.
 * The host activity is captured as a SignOnHost in onAttach and is used to move to the success
 * view or to be disabled after a failed reset.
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
import android.widget.Toast;

import com.privovan.sso.R;
import com.privovan.sso.analytics.EPSSOAnalyticsUtility;
import com.privovan.sso.analytics.EPSSOReferrer;
import com.privovan.sso.model.entity.EpSignOnViewType;
import com.privovan.sso.presenter.EmailForgotPasswordPresenter;
import com.privovan.sso.view.contract.ForgotPasswordView;
import com.privovan.sso.view.listener.SignOnHost;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.BaseFragment;

public class EpForgotPasswordFragment extends BaseFragment implements ForgotPasswordView {

    /**
     * These view references are filled in bindViews and are null until onCreateView has run.
     */
    TextInputLayout emailContainer;
    NHTextView emailLabel;
    EditText emailInput;
    /**
     * Holds the last prefilled or successfully submitted address; submitEmail uses its own local
     * copy for validation.
     */
    private String email;
    private ProgressDialog progressDialog;

    SignOnHost signOnHost;
    private EmailForgotPasswordPresenter presenter;
    private final String tag = EpForgotPasswordFragment.class.getSimpleName();

    public EpForgotPasswordFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EpForgotPasswordFragment.
     */
    public static EpForgotPasswordFragment newInstance(Bundle bundle) {
        EpForgotPasswordFragment fragment = new EpForgotPasswordFragment();
        // Arguments are only set for a non-null bundle, so getArguments stays null otherwise,
        // which prefillEmail checks.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View forgotPasswordView = inflater.inflate(R.layout
                .fragment_epforgot_password, container, false);
        bindViews(forgotPasswordView);
        // prefillEmail writes into emailInput, so it must run after bindViews. The dialog and
        // presenter are rebuilt each time the view is created.
        prefillEmail();
        setupProgressDialog();
        presenter = new EmailForgotPasswordPresenter(this);
        return forgotPasswordView;
    }

    private void bindViews(View view) {
        emailContainer = (TextInputLayout) view.findViewById(R.id.ep_forgot_password_email_container);
        emailLabel = (NHTextView) view.findViewById(R.id.ep_forgot_password_email);
        emailInput = (EditText) view.findViewById(R.id.ep_forgot_password_text);
        // Touching the field clears any earlier validation error. Returning false leaves the touch
        // to the EditText, so focus and cursor handling still happen.
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                emailContainer.setErrorEnabled(false);
                return false;
            }
        });

        FontUtils.applyFont(emailLabel, FontType.RALNOFEN_REGULAR);

    }

    private void prefillEmail() {
        Bundle args = this.getArguments();
        // The key matches the one EpSignInFragment puts in the bundle it passes from
        // openForgotPasswordWithEmail.
        if (args != null && args.containsKey("ep_email_id")) {
            email = args.getString("ep_email_id");
            emailInput.setText(email);
        }
    }

    private void setupProgressDialog() {
        // getContext is overridden below to return the activity, so the dialog is tied to the host
        // activity.
        progressDialog = new ProgressDialog(getContext());
        // Because the dialog cannot be cancelled, only showProgress(false) closes it once a result
        // arrives.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String progressMessage = getString(R.string.sso_reset_password_progress);
        progressDialog.setMessage(progressMessage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement SignOnHost, the cast throws, the exception is
            // logged and signOnHost stays null.
            signOnHost = (SignOnHost) activity;
        } catch (Exception e) {
            Logger.logException(e);
            Logger.debug(tag, "The fragment must be inside the Ep signin activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics referrer is set to the forgot-password screen each time the fragment is
        // created.
        EPSSOAnalyticsUtility.setReferrer(EPSSOReferrer.FORGOT_PASSWORD_SCREEN);
    }

    @Override
    public void showProgress(boolean shouldShow) {
        if (shouldShow) {
            progressDialog.show();
        } else {
            progressDialog.cancel();
        }
    }

    @Override
    public void navigateToSuccess() {
        signOnHost.showSignOnView(EpSignOnViewType.SUCCESS_PASSWORD, null);
    }

    @Override
    public void showError(String error) {
        FontUtils.showToast(getContext(), error, Toast.LENGTH_LONG);
    }

    @Override
    public void onResetPasswordFailed() {
        // After a non-network failure the host is disabled through setEnabled(false).
        signOnHost.setEnabled(false);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    /***
     * Validates the entered email and requests a password reset
     */
    public void submitEmail() {
        // The old error is cleared first, so only the result of this check is displayed.
        emailContainer.setErrorEnabled(false);
        String email = emailInput.getText().toString();
        // An empty check runs before the format check. For example, input of spaces gets the first
        // error text, while "abc" passes this check and gets the invalid-format text.
        if (CommonUtils.isNullOrBlank(email)) {
            Logger.debug(tag, "Email entered is empty");
            emailContainer.setErrorEnabled(true);
            emailContainer.setError(getString(R.string.sso_email_valid_error1));
        } else if (!CommonUtils.isValidEmail(email)) {
            Logger.debug(tag, "Email id is not valid");
            emailContainer.setErrorEnabled(true);
            emailContainer.setError(getString(R.string.sso_email_valid_error));
        } else {
            // Only an address that passes both checks is stored and sent, with the keyboard hidden
            // first.
            this.email = email;
            UiUtils.hideKeyboard(getActivity(), emailInput);
            presenter.requestPasswordReset(email, getRequestCode());
        }
    }
}
