/*
 * Entry activity that decides where the user goes after launch or a new intent, and then finishes
 * itself. readIntentExtras records courseId, the referrer and whether the launch came from a
 * notification or deep link, and handleIntent routes from there. After onboarding it starts both
 * product syncs and navigates at once. Otherwise it asks MigrationManager for the migration state
 * and either navigates or shows a blocking dialog until onSuccess or onFailure arrives.
 * navigateToHome either opens the timeline directly or calls HomeStatusPublisher with what 0. As a
 * registered observer, this activity then handles onMessage, onStatus and onFlag, and reaches
 * login results through the local bus.
 */
package com.privovan.home.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.epubexam.myproduct.MyTestPrepManager;
import com.privovan.epubexam.myproduct.MyTestPrepProductEvent;
import com.privovan.home.R;
import com.privovan.home.helper.HomeNavigator;
import com.privovan.home.helper.HomeStatusObserver;
import com.privovan.home.helper.HomeStatusPublisher;
import com.privovan.home.helper.migrate.MigrateResult;
import com.privovan.home.helper.migrate.MigrationManager;
import com.privovan.home.helper.migrate.MigrationObserver;
import com.privovan.home.model.entity.HomeType;
import com.privovan.onboarding.helper.preference.UserCoursePreferenceType;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.analytics.CommonReferrer;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.RuntimeFlags;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.AppExitEvent;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class HomeActivity extends UpgradeCheckActivity implements ErrorLayoutHelper.RetryListener, HomeStatusObserver, MigrationObserver {
    private final String TAG = HomeActivity.class.getSimpleName();
    private long lastBackPressTime;
    private final int EXIT_DELAY_MS = 3000;
    private GifImageView progressView;
    private LinearLayout errorLayout;
    private ErrorLayoutHelper errorHandler;
    /**
     * Starts as an empty string and is only overwritten when the intent carries extras.
     */
    private String courseId = "";
    private ProgressDialog migrationDialog;
    private PageReferrer referrer;
    /**
     * Only ever set to true, in readIntentExtras; it also makes onBackPressed use the double-press
     * exit.
     */
    private boolean fromNotification;
    private TestPrepNavModel notificationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before readIntentExtras, which looks up the progress and error
        // views.
        setContentView(R.layout.activity_home);
        readIntentExtras();
        // Registration lets onLoginResult receive results from the SSO login started in onStatus;
        // onDestroy unregisters.
        BusProvider.getLocalBus().register(this);
        // initMigrationDialog builds the migration dialog, which must exist before handleIntent may
        // show it.
        initMigrationDialog();
        HomeStatusPublisher.getInstance().addObserver(this);
        MigrationManager.getInstance().attachObserver(this);
        handleIntent();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "New Intent");
        // setIntent must come before readIntentExtras and handleIntent, since both read
        // getIntent().
        setIntent(intent);
        readIntentExtras();
        handleIntent();
    }

    private void initMigrationDialog() {
        // The dialog is neither cancelable nor determinate; in this class it is dismissed only by
        // onSuccess and onFailure.
        migrationDialog = new ProgressDialog(this);
        migrationDialog.setMessage(getString(R.string.migrate_process_txt));
        migrationDialog.setCancelable(false);
        migrationDialog.setIndeterminate(true);
    }

    private void handleIntent() {
        showOldUnitsToast();

        if (getIntent().getBooleanExtra("fromOnBoarding", false)) {
            MyTestPrepManager.getInstance().startMyProductsSync(MyTestPrepProductEvent.SyncType.BACKGROUND);
            MyTestPrepManager.getInstance().startMyTestSync(MyTestPrepProductEvent.SyncType.BACKGROUND);
            navigateToHome();
        }else{
            MyTestPrepManager.getInstance();
            // The value returned by attachObserver is used as the current migration state.
            // IN_PROGRESS waits for the observer callbacks, and other unlisted values leave the
            // screen as it is.
            MigrateResult result = MigrationManager.getInstance().attachObserver(this);
            switch (result) {
                case SUCCESS:
                case FAILURE:
                    Logger.debug(TAG, "Prev Migration Task is :  "+result);
                    navigateToHome();
                    break;
                case IN_PROGRESS:
                    Logger.debug(TAG, "Prev Migration is in progress . Wait till it completes");
                    migrationDialog.show();
                    break;
                default:
                    break;
            }
        }

    }

    private void navigateToHome() {
        Bundle extras = getIntent().getExtras();
        boolean explicitSave;
        // A missing explicitSavePref extra counts as false.
        if (extras != null && extras.containsKey("explicitSavePref")) {
            explicitSave = extras.getBoolean("explicitSavePref");
        } else {
            explicitSave = false;
        }

        // Opened from a notification or deep link: the timeline is only opened on an explicit save.
        // Either way it needs at least one course; without one the publisher path below leads to
        // the no-course screen.
        if ((explicitSave || !fromNotification) && !UserCourseManager.getInstance().getCourses().isEmpty()) {
            HomeNavigator.openTimeline(HomeActivity.this, HomeType.WITH_PREF);
            overridePendingTransition(0, 0);
            finish();
        } else {
            // Hands control to the publisher with what 0. onMessage then opens the NO_PREF
            // timeline when there are no courses, and otherwise the WITH_PREF one.
            HomeStatusPublisher.getInstance().onMessage(courseId, 0);
        }
    }

    private void readIntentExtras() {
        // Views and a new ErrorLayoutHelper are bound again on every call, including from
        // onNewIntent.
        progressView = (GifImageView) findViewById(R.id.home_progressbar);
        errorLayout = (LinearLayout) findViewById(R.id.home_error_layout);
        errorHandler = new ErrorLayoutHelper(errorLayout, this, this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            courseId = bundle.getString("course_id", "");
            referrer = (PageReferrer) bundle.getSerializable("activityReferrer");
            notificationModel = (TestPrepNavModel) bundle.getSerializable("notification_data");
            // Notification inbox, notification and deep-link referrers are compared by identity,
            // while BRANCH_IO is compared with equals. Any of the four marks the launch as from a
            // notification.
            if (referrer != null && referrer.getReferrer() != null
                    && (
                    referrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX
                            || referrer.getReferrer() == NhGenericReferrer.NOTIFICATION
                            || referrer.getReferrer() == NhGenericReferrer.DEEP_LINK
                            || referrer.getReferrer().equals(CommonReferrer.BRANCH_IO)
            )) {
                fromNotification = true;
                // Only a direct NOTIFICATION referrer with base info marks the stored notification
                // as read and tracks the click.
                if (notificationModel != null && notificationModel.getBaseInfo()!= null && referrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                    NotificationStore.getInstance().markAsRead(String.valueOf(notificationModel.getBaseInfo().getUniqueId()));
                    AppAnalyticsHelper.trackNotificationClick(notificationModel);
                }
            }
        }
    }

    /**
     * To handle back press natural
     */
    @Override
    public void onBackPressed() {
        // Unlike the timeline screen, a notification launch also needs a second press within 3000
        // ms to exit, even when this activity is not the task root.
        if (isTaskRoot() || fromNotification) {
            if (lastBackPressTime + EXIT_DELAY_MS > System.currentTimeMillis()) {
                RuntimeFlags.setTestMode(true);
                super.onBackPressed();
            } else {
                FontUtils.showToast(this, getResources().getString(R.string.back_to_exit_app), Toast.LENGTH_SHORT);
            }
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Logger.debug(TAG, "Not task root , simply kill this");
            super.onBackPressed();
        }
    }

    @Override
    public void onRetryClicked(View retry) {
        ErrorUtils.setGroupVisible(errorLayout, false);
        // Hides the error and asks the publisher again for the same courseId with what 0.
        HomeStatusPublisher.getInstance().onMessage(courseId, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getLocalBus().unregister(this);
        MigrationManager.getInstance().detachObserver();
        HomeStatusPublisher.getInstance().removeObserver(this);
        BusProvider.getLocalBus().post(new AppExitEvent());
    }

    @Override
    public void onFlag(boolean flag) {
        if (flag) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessage(String msg, int what) {
        // The activity finishes after any message; only what 0 opens a timeline first.
        if (what == 0) {
            if (UserCourseManager.getInstance().getCourses().isEmpty()) {
                HomeNavigator.openTimeline(HomeActivity.this, HomeType.NO_PREF);
            } else {
                if (!CommonUtils.isNullOrBlank(msg)) {
                    // msg is a comma-separated id list, and the first id becomes the current
                    // course. For example, "c7,c9" stores "c7" and shows the new-courses toast.
                    List<String> ids = StringUtils.split(msg, ",");
                    if (!ids.isEmpty()) {
                        PreferenceStore.putPreference(UserCoursePreferenceType.CURRENT_COURSE_ID, ids.get(0));
                    }
                    FontUtils.showToast(this, getString(R.string.new_courses_added), Toast.LENGTH_SHORT);
                }
                HomeNavigator.openTimeline(HomeActivity.this, HomeType.WITH_PREF);
            }
        }
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onStatus(Status status) {
        ErrorUtils.showStatusError(HomeActivity.this, errorHandler, status);
        // Codes AUTH02 and 401 are matched case-insensitively and start a course-sourced SSO login
        // instead of showing the error group. The result comes back in onLoginResult.
        if ("AUTH02".equalsIgnoreCase(status.getCode()) || "401".equalsIgnoreCase(status.getCode())) {
            SSOModels.getInstance().login(this, LoginMode.NORMAL, SSOLoginSourceType.COURSE);
        } else {
            ErrorUtils.setGroupVisible(errorLayout, true);
        }
    }

    @Override
    public void onInProgress() {
        migrationDialog.show();
    }

    @Override
    public void onSuccess() {
        Logger.debug(TAG, "Migration is success ");
        migrationDialog.dismiss();
        navigateToHome();
    }

    @Override
    public void onFailure() {
        Logger.debug(TAG, "Migration is failure ");
        migrationDialog.dismiss();
        navigateToHome();
    }

    @Subscribe
    public void onLoginResult(LoginResult result) {
        // Any non-success login result shows the error layout. A success reloads only when the
        // login was started from the course source, matching the login started in onStatus.
        if (!result.getResult().equals(SSOResult.SUCCESS)) {
            ErrorUtils.setGroupVisible(errorLayout, true);
        } else {
            if (result.getLoginSourceTypes().contains(SSOLoginSourceType.COURSE)) {
                HomeStatusPublisher.getInstance().onMessage(courseId, 0);
            }
        }
    }

    private void showOldUnitsToast() {
        if (PreferenceStore.getPreference(EPAppStatePreference.SHOW_OLD_UNITS, false)) {
            // OLD_UNITS_TOAST_SHOWN is set right after the toast, so it is shown at most once
            // while that preference stays true.
            if( PreferenceStore.getPreference(EPAppStatePreference.OLD_UNITS_TOAST_SHOWN, false)) {
                Logger.debug( TAG, "Old Units Toast is shown already" );
            } else {
                String message = getString( R.string.profile_navigate_toast );
                FontUtils.showToast( this, message, Toast.LENGTH_LONG );
                PreferenceStore.putPreference( EPAppStatePreference.OLD_UNITS_TOAST_SHOWN, true );
            }
        }else{
            Logger.debug(TAG, "Don't Show Old units toast at all");
        }
    }
}
