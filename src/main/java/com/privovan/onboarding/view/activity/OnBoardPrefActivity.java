/*
 * Hosts the preference pages in one fragment container: category selection first, then simple or
 * custom course selection, with a proceed button whose label and visibility the pages set through
 * PrefNavigationListener. Proceed on the last step submits through a new PreferencePresenter,
 * which reports back through the OnBoardSubmitListener callbacks that drive the progress dialog,
 * errors and finishing. An AUTH02 or 401 status cancels the submit, registers on the local bus and
 * starts an SSO login; a successful LoginResult tagged TESTPREP_PREF_SYNC then resubmits. The
 * onBoarding flag from the intent decides both back-press behaviour and where finishing leads.
 */
package com.privovan.onboarding.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.helper.OnBoardNavigator;
import com.privovan.onboarding.helper.OnBoardUtils;
import com.privovan.onboarding.helper.UserSelectionManager;
import com.privovan.onboarding.model.entity.OnBoardSubmitType;
import com.privovan.onboarding.model.entity.PrefDialogType;
import com.privovan.onboarding.model.entity.PrefPageType;
import com.privovan.onboarding.model.entity.assist.AssistPayLoad;
import com.privovan.onboarding.presenter.AssistPresenter;
import com.privovan.onboarding.presenter.PreferencePresenter;
import com.privovan.onboarding.view.listener.OnBoardSubmitListener;
import com.privovan.onboarding.view.listener.PrefNavigationListener;
import com.privovan.onboarding.view.fragment.AssistDialog;
import com.privovan.onboarding.view.fragment.CategoryInfoDialog;
import com.privovan.onboarding.view.fragment.CategorySelectFragment;
import com.privovan.onboarding.view.fragment.CourseCustomiseFragment;
import com.privovan.onboarding.view.fragment.CourseInfoDialog;
import com.privovan.onboarding.view.fragment.CourseSelectFragment;
import com.privovan.onboarding.view.fragment.SubCategoryInfoDialog;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHButton;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class OnBoardPrefActivity extends UpgradeCheckActivity
        implements PrefNavigationListener, OnBoardSubmitListener {

    private final String logTag = OnBoardPrefActivity.class.getSimpleName();
    private NHButton proceedButton;
    private ProgressDialog progressDialog;
    private PreferencePresenter preferencePresenter;
    private AssistPresenter assistPresenter;
    /**
     * Window in milliseconds within which a second back press exits during onboarding.
     */
    private final int exitDelay = 3000;
    /**
     * Registered only while a re-login is pending, between onSubmitStatus and ssoLoginResult.
     */
    private final Bus bus;
    /**
     * Starts as EMPTY so the first showPage(CATEGORY_SELECT) call differs from the current page
     * and is not ignored.
     */
    private PrefPageType currentPage;
    private int backPressCount;
    /**
     * Stays false when the intent has no extras; with extras but no IsOnBoardingState key,
     * getBoolean returns the default true.
     */
    private boolean onBoarding;
    /**
     * Remembers the last submit type so ssoLoginResult knows whether a resubmit is needed.
     */
    private OnBoardSubmitType submitType;

    public OnBoardPrefActivity() {
        super();
        this.bus = BusProvider.getLocalBus();
        this.currentPage = PrefPageType.EMPTY;
        this.backPressCount = 0;
        this.onBoarding = false;
        this.submitType = OnBoardSubmitType.PREFERENCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_board_pref);
        readIntentExtras();
        this.proceedButton = (NHButton) findViewById(R.id.pref_proceed);
        FontUtils.applyFont(this.proceedButton, FontType.RALNOFEN_BOLD);
        this.proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProceedClicked();
            }
        });

        initProgressDialog();
        // Selections are loaded before the first page fragment is created.
        UserSelectionManager.getInstance().loadSelections();
        showPage(PrefPageType.CATEGORY_SELECT, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Registration happens only during re-login and is undone in ssoLoginResult, so here
            // the activity is often not registered, which Otto reports with
            // IllegalArgumentException.
            this.bus.unregister(this);
        } catch (IllegalArgumentException e) {
            // Not registered: no re-login result was pending.
        }
        if (preferencePresenter != null) {
            // Stops any in-flight preference submission tied to this activity.
            preferencePresenter.cancelSubmit();
        }

        if (assistPresenter != null) {
            assistPresenter.hideSubmitting();
        }
    }

    private void initProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so it closes only when onSubmitResult reports that the submit is no
        // longer in progress.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.onBoarding = extras.getBoolean("IsOnBoardingState", true);
        }
    }

    @Override
    public void showPage(PrefPageType page, Bundle args) {
        // A request for the page already shown is dropped along with its args, so the fragment is
        // not recreated.
        if (this.currentPage == page) {
            Log.d(logTag, "Page is already Proper , Nothing to update");
        } else {
            this.currentPage = page;
            if (args == null) {
                args = new Bundle();
            }
            // Every page gets the activity's onBoarding flag under IsOnBoardingState, overwriting
            // any value the caller put there.
            args.putBoolean("IsOnBoardingState", this.onBoarding);
            showPageFragment(args);
        }
    }

    @Override
    public void showDialog(PrefDialogType type, Bundle args) {
        // Dialogs use the platform fragment manager, while pages use the support fragment manager.
        showDialogFragment(args, type);
    }

    @Override
    public void onToggleChanged(boolean enabled, String text) {
        // A disabled proceed button is hidden, not just greyed out.
        this.proceedButton.setClickable(enabled);
        this.proceedButton.setText(text);
        if (enabled) {
            this.proceedButton.setVisibility(View.VISIBLE);
        } else {
            this.proceedButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onValueChanged(String name, String value) {
        AssistPayLoad payLoad = new AssistPayLoad();
        payLoad.setName(name);
        // The value is stored as the phone number of the assist request.
        payLoad.setPhone(value);
        OnBoardAnalyticsHelper.trackNotSureComplete(name, value);
        // Each submission gets a new presenter with a fresh unique id, replacing any earlier
        // assistPresenter.
        this.assistPresenter = new AssistPresenter(this, UniqueIdHelper.getInstance().generateUniqueId(), payLoad);
        this.assistPresenter.submitAssist();
    }

    public void submitPreferences() {
        // Replaces any earlier presenter, so cancelSubmit in onDestroy and in the auth-failure
        // path acts on this newest submission.
        this.preferencePresenter = new PreferencePresenter(this, UniqueIdHelper.getInstance().generateUniqueId(), this.onBoarding);
        this.preferencePresenter.submitPreferences();
    }

    private void showDialogFragment(Bundle args, PrefDialogType dialogType) {
        // Dialog types not listed here show nothing.
        switch (dialogType) {
            case CATEGORY_INFO:
                CategoryInfoDialog categoryinfo = CategoryInfoDialog.newInstance(args);
                categoryinfo.show(getFragmentManager(), FragmentTag.DIALOG_PAGE.name());
                break;
            case SUB_CATEGORY_INFO:
                SubCategoryInfoDialog subcatinfo = SubCategoryInfoDialog.newInstance(args);
                subcatinfo.show(getFragmentManager(), FragmentTag.DIALOG_PAGE.name());
                break;
            case ASSIST_COURSE:
                AssistDialog assistDialog = AssistDialog.newInstance(args);
                assistDialog.show(getFragmentManager(), FragmentTag.DIALOG_PAGE.name());
                break;
            case COURSE_INFO:
                CourseInfoDialog courseInfoDialog = CourseInfoDialog.newInstance(args);
                courseInfoDialog.show(getFragmentManager(), FragmentTag.DIALOG_PAGE.name());
                break;
        }
    }

    private void showPageFragment(Bundle args) {
        // replace under the FULL_PAGE tag keeps one page in the container; no back stack entry is
        // added, and an EMPTY page shows no fragment.
        switch (this.currentPage) {
            case CATEGORY_SELECT:
                CategorySelectFragment categorySelectFragment = CategorySelectFragment.newInstance(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, categorySelectFragment, FragmentTag.FULL_PAGE.name()).commit();
                break;
            case SIMPLE_COURSE_SELECT:
                CourseSelectFragment courseSelectFragment = CourseSelectFragment.newInstance(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, courseSelectFragment, FragmentTag.FULL_PAGE.name()).commit();
                break;
            case CUSTOM_COURSE_SELECT:
                CourseCustomiseFragment customiseFragment = CourseCustomiseFragment.newInstance(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, customiseFragment, FragmentTag.FULL_PAGE.name()).commit();
                break;
        }
    }

    private void onProceedClicked() {
        // On category selection, a missing course type submits at once; otherwise a complete auto
        // selection leads to simple course select and anything else to the custom screen. On
        // either course page proceed submits, and other pages do nothing.
        switch (currentPage) {
            case CATEGORY_SELECT:
                OnBoardAnalyticsHelper.trackExamPreferenceSelectionComplete();
                if (OnBoardUtils.isCourseTypeMissing()) {
                    submitPreferences();
                } else if (OnBoardUtils.isAutoSelectionComplete()) {
                    Logger.debug(logTag, "Navigating to Simple course select");
                    showPage(PrefPageType.SIMPLE_COURSE_SELECT, null);
                } else {
                    Logger.debug(logTag, "Navigating to Custom course screen");
                    showPage(PrefPageType.CUSTOM_COURSE_SELECT, null);
                }
                break;
            case SIMPLE_COURSE_SELECT:
            case CUSTOM_COURSE_SELECT:
                submitPreferences();
                Logger.debug(logTag, "Simple , Custom course all set , Bye byee");
                break;
        }
    }

    //-------------- BACK PRESS HANDLING -----------------------
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void handleBackPress() {
        // Outside onboarding, back exits at once, opening home first when this is the task root so
        // the user lands in the app rather than leaving it.
        if (!this.onBoarding) {
            if (isTaskRoot()) {
                AppNavigationHelper.openHomeScreen(this, null, true);
            }
            finish();
        } else if (this.backPressCount == 1) {
            this.backPressCount = 0;
            finish();
        } else {
            String text = getResources().getString(R.string.back_to_exit_app);
            FontUtils.showToast(getApplicationContext(), text, Toast.LENGTH_SHORT);
            this.backPressCount += 1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, exitDelay);
        }
    }

    private void finishOnboarding() {
        Bundle bundle = new Bundle();
        // Outside onboarding, home opens with explicitSavePref set to true; during onboarding the
        // next onboarding screen gets an empty bundle. Both paths finish this activity.
        if (!onBoarding) {
            Logger.debug(logTag, "THis is not on boarding , nothing to do extra");
            bundle.putBoolean("explicitSavePref", true);
            AppNavigationHelper.openHomeScreen(this, bundle, true);
            finish();
        } else {
            OnBoardNavigator.launchNextScreen(this, bundle);
            finish();
        }
    }

    //----------------- ONBOARD SUBMIT CALLBACKS -----------------
    @Override
    public void onSubmit(OnBoardSubmitType type) {
        this.submitType = type;
        finishOnboarding();
    }

    @Override
    public void onSubmitStatus(Status status, OnBoardSubmitType type) {
        // Stored before branching so a later LoginResult knows which submission failed.
        this.submitType = type;
        switch (type) {
            case PREFERENCE:
                // Codes are compared ignoring case: for example "401" or "auth02" triggers
                // re-login, while "500" shows the error toast.
                if (! ("AUTH02".equalsIgnoreCase(status.getCode()) ||
                        "401".equalsIgnoreCase(status.getCode()) ) ) {
                    showStatusError(status);
                } else {
                    // Authentication failed: log in again and resubmit once the login result arrives
                    preferencePresenter.cancelSubmit();
                    // Registers before starting login so the LoginResult posted on the local bus
                    // reaches ssoLoginResult.
                    this.bus.register(this);
                    SSOModels.getInstance().login(this, LoginMode.NORMAL, SSOLoginSourceType.TESTPREP_PREF_SYNC);
                }
                break;
            case ASSIST:
                // Assist failures are not retried; the submitting state is hidden and the error is
                // shown.
                assistPresenter.hideSubmitting();
                showStatusError(status);
                break;
        }
    }

    private void showStatusError(Status status) {
        // A null status or a blank message falls back to the generic unexpected-error text.
        if (status == null || CommonUtils.isNullOrBlank(status.getMessage())) {
            FontUtils.showToast(this, getString(R.string.unexpected_error_message),
                    Toast.LENGTH_SHORT);
        } else {
            FontUtils.showToast(this, status.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSubmitResult(boolean inProgress, OnBoardSubmitType type) {
        switch (type) {
            // The message is chosen by type first, so the dialog shows the right text whether it
            // is being opened or closed.
            case PREFERENCE:
                this.progressDialog.setMessage(getResources().getString(R.string.pref_submit_pref_progress));
                break;
            case ASSIST:
                this.progressDialog.setMessage(getResources().getString(R.string.pref_submit_assist_progress));
                break;
        }

        if (inProgress) {
            this.progressDialog.show();
        } else {
            this.progressDialog.cancel();
        }
    }

    //--------------- SSO -----------------------------

    @Subscribe
    public void ssoLoginResult(LoginResult result) {
        // Any non-success result ends the pending re-login; a success from another login source
        // leaves the activity registered and does nothing.
        if (! result.getResult().equals(SSOResult.SUCCESS)) {
            this.bus.unregister(this);
            FontUtils.showToast(this, getString(R.string.no_connection_error), Toast.LENGTH_SHORT);
        } else if (result.getLoginSourceTypes().contains(SSOLoginSourceType.TESTPREP_PREF_SYNC)) {
            this.bus.unregister(this);
            // Only a failed preference submission is resubmitted; ASSIST just logs.
            switch (this.submitType) {
                case PREFERENCE:
                    submitPreferences();
                    break;
                case ASSIST:
                    Logger.debug(this.logTag, "Re login is not required for Pref..");
                    break;
            }
        }
    }

    /**
     * FULL_PAGE tags the page fragment in the container and DIALOG_PAGE tags every dialog.
     */
    enum FragmentTag {
        FULL_PAGE,
        DIALOG_PAGE
    }
}
