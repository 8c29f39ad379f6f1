/*
 * Asks a user whose email is already known to enter a password and submits it as a login.
 * bindViews reads the email and user id from the shared SSOModels login info, and onCreateView
 * then creates EpValidatePasswordPresenter with this fragment as its view. The presenter reports
 * back through showProgress, showLoggedInMessage, showMessage and onEmailResult. onEmailResult
 * stores the returned user id and forwards it, with the stored email and the password from the
 * last valid submission, to the SignOnHost activity captured in onAttach.
 */
package com.privovan.sso.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.privovan.sso.analytics.EPSSOAnalyticsUtility;
import com.privovan.sso.analytics.EPSSOReferrer;
import com.privovan.sso.model.entity.EmailResultCallBack;
import com.privovan.sso.presenter.EpValidatePasswordPresenter;
import com.privovan.sso.R;
import com.privovan.sso.view.interfaces.EmailValidateView;
import com.privovan.sso.view.listener.SignOnHost;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.BaseFragment;
import com.ralnofen.sso.SSOModels;

public class EmailValidateFragment extends BaseFragment implements EmailValidateView {

    private final String TAG = EpForgotPasswordFragment.class.getSimpleName();

    TextInputLayout passwordContainer;

    NHTextView descText;

    EditText passwordField;

    private EpValidatePasswordPresenter presenter;

    private ProgressDialog progressDialog;

    SignOnHost listener;

    /**
     * Read once from the shared login info in bindViews; later changes there are not seen until
     * the view is rebuilt.
     */
    private String email;

    private String password;

    /**
     * Set from the login info in bindViews and replaced by the presenter's value in onEmailResult.
     */
    private String userId;

    /**
     * A null bundle leaves the arguments unset.
     */
    public static EmailValidateFragment newInstance(Bundle bundle) {
        EmailValidateFragment fragment = new EmailValidateFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_ep_email_validate, container, false);
        bindViews(view);
        initProgressDialog();
        presenter = new EpValidatePasswordPresenter(this);
        return view;
    }

    private void bindViews(View view) {
        passwordContainer = (TextInputLayout) view.findViewById(R.id.ep_validate_password_container);
        descText = (NHTextView) view.findViewById(R.id.ep_validate_password_desc);
        passwordField = (EditText) view.findViewById(R.id.ep_validate_password);
        FontUtils.applyFont(descText, FontType.RALNOFEN_REGULAR);
        // Email and user id are snapshotted here, so the login sent by validateAndSubmit uses the
        // email held when the view was bound.
        email = SSOModels.getInstance().getLoginInfo().getEmail();
        userId = SSOModels.getInstance().getLoginInfo().getUserId();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner text uses the reset-password progress string.
        progressDialog.setMessage(getString(R.string.sso_reset_password_progress));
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
        EPSSOAnalyticsUtility.setReferrer(EPSSOReferrer.EMAIL_VALIDATE_SCREEN);
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            progressDialog.show();
        } else {
            progressDialog.cancel();
        }
    }

    @Override
    public void showLoggedInMessage(String name) {
        String message = getString(R.string.sso_successfully_logged_in);
        // The name is appended with no separator, so the string resource must end with its own
        // spacing.
        FontUtils.showToast(getContext(), message + name, Toast.LENGTH_LONG);
    }

    @Override
    public void showMessage(String message) {
        FontUtils.showToast(getContext(), message, Toast.LENGTH_LONG);
    }

    @Override
    public void onEmailResult(boolean status, String userId) {
        // The field is overwritten before forwarding, so the host receives the presenter's user
        // id, not the one read in bindViews.
        this.userId = userId;
        listener.onEmailResult(new EmailResultCallBack(userId, email, password), status);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * A blank password shows an error on its container; otherwise the password is kept for
     * onEmailResult and sent with the stored email to presenter.login.
     */
    public void validateAndSubmit() {
        passwordContainer.setErrorEnabled(false);
        String password = passwordField.getText().toString();

        if (CommonUtils.isNullOrBlank(password)) {
            Logger.debug(TAG, "Password entered is empty");
            passwordContainer.setErrorEnabled(true);
            passwordContainer.setError(getString(R.string.sso_password_valid_error));
        } else {
            this.password = password;
            UiUtils.hideKeyboard(getActivity(), passwordField);
            presenter.login(email, this.password, getRequestCode());
        }
    }
}
