/*
 * Single screen that swaps five fragments into one holder: sign in, sign up, forgot password,
 * password validation and forgot-password success. It keeps viewType in step with the fragment
 * shown. showSignOnView is the one place that replaces the fragment and sets the title and
 * action-button text. The shared action button and back button read viewType to decide what to do.
 * On create, the intent extras choose the first view and the inherited presenter is built last;
 * the SignOnHost methods let other code switch views and toggle the action button.
 */
package com.privovan.sso.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import com.privovan.sso.R;
import com.privovan.sso.model.entity.EpSignOnViewType;
import com.privovan.sso.view.fragment.EmailSignUpFragment;
import com.privovan.sso.view.fragment.EmailValidateFragment;
import com.privovan.sso.view.fragment.EpForgotPasswordFragment;
import com.privovan.sso.view.fragment.EpForgotSuccessFragment;
import com.privovan.sso.view.fragment.EpSignInFragment;
import com.privovan.sso.view.listener.SignOnHost;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * Sign on activity hosting the sign in, sign up and password fragments.
 */
public class EPViewSignOnActivity extends BaseSignOnActivity implements SignOnHost {
    private final String TAG2 = EPViewSignOnActivity.class.getSimpleName();
    private NHTextView actionButton;
    private NHTextView titleView;
    private LinearLayout backButton;
    /**
     * When true, SIGN_UP is shown whatever ep_sign_on_type says.
     */
    private boolean isSignUp;
    private Toolbar toolbar;
    private NHTextView termsText;
    /**
     * Stays SIGN_IN when the intent carries no extras.
     */
    private EpSignOnViewType viewType = EpSignOnViewType.SIGN_IN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epsign_on);
        // Views must be bound before readIntentExtras, because showing the first screen writes to
        // the title and action button.
        bindViews();
        readIntentExtras();
        // Must follow bindViews, which looks up the toolbar.
        setSupportActionBar(toolbar);
        // Built only after the first view is on screen, so a retry triggered by the presenter
        // finds the layout ready.
        initPresenter();
    }

    @Override
    public void showSignOnView(EpSignOnViewType type, Bundle bundle) {
        // Set before the transaction so the action and back handlers already match the new
        // fragment; the bundle may be null, as the back and action paths pass null.
        viewType = type;
        switch (viewType) {
            case FORGOT_PASSWORD:
                EpForgotPasswordFragment forgotPasswordFragment = EpForgotPasswordFragment.newInstance(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.ep_sso_fragment_holder, forgotPasswordFragment).commit();
                titleView.setText(R.string.ep_forgot_password);
                actionButton.setText(R.string.ep_forgot_password_submit);
                break;

            case VALIDATE_PASSWORD:
                EmailValidateFragment validateFragment = EmailValidateFragment.newInstance(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.ep_sso_fragment_holder, validateFragment).commit();
                titleView.setText(R.string.ep_validate_password);
                // Password validation reuses the forgot-password submit label.
                actionButton.setText(R.string.ep_forgot_password_submit);
                break;

            case SIGN_IN:
                EpSignInFragment signInFragment = EpSignInFragment.newInstance(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.ep_sso_fragment_holder, signInFragment).commit();
                titleView.setText(R.string.ep_signin_holder);
                actionButton.setText(R.string.ep_signin_holder);
                break;

            case SUCCESS_PASSWORD:
                EpForgotSuccessFragment forgotSuccessFragment = EpForgotSuccessFragment.newInstance(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.ep_sso_fragment_holder, forgotSuccessFragment).commit();
                // The success view keeps the forgot-password title and uses its own button label.
                titleView.setText(R.string.ep_forgot_password);
                actionButton.setText(R.string.ep_success_password_ok);
                break;

            case SIGN_UP:
                EmailSignUpFragment signUpFragment = EmailSignUpFragment.newInstance(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.ep_sso_fragment_holder, signUpFragment).commit();
                titleView.setText(R.string.ep_signup_holder);
                actionButton.setText(R.string.ep_signup_holder);
                break;


        }
    }

    private void bindViews() {
        backButton = ((LinearLayout) findViewById(R.id.sso_actionbar_back));
        toolbar = (Toolbar) findViewById(R.id.ep_sso_toolbar);
        titleView = ((NHTextView) findViewById(R.id.sso_actionbar_title));
        actionButton = ((NHTextView) findViewById(R.id.ep_sign_on_click));
        termsText = (NHTextView) findViewById(R.id.ep_sign_on_terms);
        FontUtils.applyFont(actionButton, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionButtonClicked();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });

        // The terms string holds HTML markup, which is rendered rather than shown as raw text.
        termsText.setText(Html.fromHtml(getString(R.string.ep_signin_terms_conditions)));

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Implicit intent with a custom action; whichever activity handles it receives the
                // page address in the "url" extra.
                intent.setAction("EpBrowser");
                intent.putExtra("url", "http://m.portal.example/exams/privacypolicy");
                startActivity(intent);
            }
        });
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSignUp = bundle.getBoolean("sso_is_sign_up", false);
            // Example: extras with sso_is_sign_up true and any type give SIGN_UP; extras without
            // either key fall back to the SIGN_IN type string.
            String type = bundle.getString("ep_sign_on_type", EpSignOnViewType.getSignOnType(EpSignOnViewType.SIGN_IN));
            viewType = isSignUp ? EpSignOnViewType.SIGN_UP : EpSignOnViewType.fromValue(type);
        }
        // Runs even when there are no extras, then with a null bundle and the default SIGN_IN.
        showSignOnView(viewType, bundle);
    }

    private void onBackAction() {
        // Only the toolbar back button comes here; sign in and sign up use the normal back
        // behaviour, forgot password and success return to sign in, and validation closes the
        // screen.
        switch (viewType) {
            case SIGN_IN:
                super.onBackPressed();
                break;
            case SIGN_UP:
                super.onBackPressed();
                break;
            case SUCCESS_PASSWORD:
                showSignOnView(EpSignOnViewType.SIGN_IN, null);
                break;
            case FORGOT_PASSWORD:
                showSignOnView(EpSignOnViewType.SIGN_IN, null);
                break;
            case VALIDATE_PASSWORD:
                finishActivity(false);
                break;
        }
    }

    /**
     * Forwards the action button click to the fragment shown for the current view type.
     */
    private void onActionButtonClicked() {
        // commit() is asynchronous, so the holder can still contain the previous fragment; each
        // instanceof check skips the click when the fragment does not match viewType.
        Fragment containedFragment = getSupportFragmentManager().findFragmentById(R.id.ep_sso_fragment_holder);
        switch (viewType) {
            case SIGN_IN:
                Logger.debug(TAG2, "Sign In View Clicked");
                if (containedFragment instanceof EpSignInFragment) {
                    ((EpSignInFragment) containedFragment).submitLogin();
                }
                break;
            case SIGN_UP:
                Logger.debug(TAG2, "Sing Up View CLicked");
                if (containedFragment instanceof EmailSignUpFragment) {
                    ((EmailSignUpFragment) containedFragment).validateAndSubmit();
                }
                break;
            case FORGOT_PASSWORD:
                Logger.debug(TAG2, "Forgot password clicked");
                if (containedFragment instanceof EpForgotPasswordFragment) {
                    ((EpForgotPasswordFragment) containedFragment).submitEmail();
                }
                break;
            case SUCCESS_PASSWORD:
                // The success view needs no fragment call; the button simply returns to sign in.
                showSignOnView(EpSignOnViewType.SIGN_IN, null);
                Logger.debug(TAG2, "Success Password  Clicked");
                break;
            case VALIDATE_PASSWORD:
                Logger.debug(TAG2, "validate password");
                if (containedFragment instanceof EmailValidateFragment) {
                    ((EmailValidateFragment) containedFragment).validateAndSubmit();
                }
                break;
        }
    }

    @Override
    public void showPasswordValidation() {
        showSignOnView(EpSignOnViewType.VALIDATE_PASSWORD, null);
    }

    @Override
    public void startEmailLogin() {
        showSignOnView(EpSignOnViewType.SIGN_IN, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Lets outside code, through SignOnHost, block the shared action button, for example while
        // a submit is in progress.
        actionButton.setEnabled(enabled);
    }
}
