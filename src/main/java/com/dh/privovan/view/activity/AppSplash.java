/*
 * Launch screen that starts a Branch session, drops duplicate launches and then lets
 * SplashPresenter choose between onboarding and home. For a Branch URL, onCreate stops after the
 * session starts. The Branch handler then ends this screen through onBranchSuccess, or through
 * onBranchFailure, which clears the intent data and recreates it. Screen changes run as posts on a
 * main-thread handler that onDestroy empties, so a pending launch cannot run after the activity is
 * gone.
 */
package com.dh.privovan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.dh.privovan.presenter.SplashPresenter;
import com.dh.privovan.deeplink.DeepLinkBranchHandler;
import com.dh.privovan.deeplink.DeepLinkLauncher;
import com.dh.privovan.view.callback.SplashBranchCallback;
import com.dh.privovan.view.callback.SplashView;
import com.privovan.anim.AvatarMemoryStore;
import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.analytics.AppEventReferrer;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.AutoStartHelper;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.apprate.RateUsCounter;
import com.privovan.home.helper.HomeStatusPublisher;
import com.privovan.onboarding.view.activity.OnBoardIntroActivity;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.LocaleHelper;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.BaseActivity;

import in.dailyhunt.privovan.R;

import io.branch.referral.Branch;

public class AppSplash extends BaseActivity implements SplashBranchCallback, SplashView {

    private final String TAG = AppSplash.class.getSimpleName();

    /**
     * Delay before onboarding opens; openHome posts with no delay.
     */
    private final int SPLASH_DELAY_MS = 1000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchHelper.logDebug("AppSplash: onCreate: Entry");

        // Must be requested before any content view is set, so it comes ahead of super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        PreferenceStore.putPreference(GenericAppStatePreference.APP_START_TIME, System.currentTimeMillis());
        Bundle extras = getIntent().getExtras();

        final Branch branch = Branch.getInstance();
        // Both paths start a Branch session on the intent's data. The boolean tells
        // DeepLinkBranchHandler whether DeepLinkLauncher recognised the URI as a Branch link, and
        // this activity is passed as its callback.
        if (DeepLinkLauncher.isBranchUrl(getIntent(), this)) {
            branch.initSession(new DeepLinkBranchHandler(true, this), getIntent().getData(), this);
            // No presenter or layout is set up on this path; the screen waits for the Branch
            // callbacks.
            return;
        } else {
            branch.initSession(new DeepLinkBranchHandler(false, this), getIntent().getData(), this);
            // When the splash lands on top of an existing task it closes at once, unless the
            // intent carries bundleSplashRelaunch set to true.
            if (!isTaskRoot() && (extras == null || !extras
                    .getBoolean("bundleSplashRelaunch", false))) {
                finish();
                return;
            }
        }

        // The presenter starts before the layout and the launch bookkeeping below. Even if it
        // decides at once, openHome and openOnboarding only post their work, which runs after
        // onCreate returns.
        initPresenter();
        setContentView(R.layout.activity_splash);
        AutoStartHelper.setDialogDismissed(false);
        RateUsCounter.onAppLaunched();
        AvatarMemoryStore.getInstance().reloadFromStore();
        LocaleHelper.setLocaleFromPreference();
        AppAnalyticsHelper.trackAppOpen(extras, this);
        AppAnalyticsHelper.updateReferrer(AppEventReferrer.SPLASH_SCREEN);
        LaunchHelper.logDebug("AppSplash: onCreate: Exit");
    }

    private void initPresenter() {
        presenter = new SplashPresenter(this);
        presenter.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LaunchHelper.logDebug("AppSplash : onNewIntent " + intent);
        setIntent(intent);
    }

    @Override
    public void openOnboarding(){
        Logger.debug(TAG, "showLanguage post");
        // After one second on the splash, replaces it with the onboarding intro.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent languageLaunch = new Intent(AppSplash.this, OnBoardIntroActivity.class);
                startActivity(languageLaunch);
                finish();
                Logger.debug(TAG, "showLanguage done");
            }
        }, SPLASH_DELAY_MS);

    }

    @Override
    public void openHome(){
        Logger.debug(TAG, "go to Exam Prep Home");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "go to Exam Prep done");
                // A Branch link deferred on the first launch (DeepLinkLauncher.handleFreshInstall)
                // opens once, in place of the section screen.
                String deferredLink = PreferenceStore.getString("branchDeepLinkUrl", "");
                if (!CommonUtils.isNullOrBlank(deferredLink)) {
                    PreferenceStore.removeKey("branchDeepLinkUrl");
                    DeepLinkLauncher.launchDeepLink(deferredLink, AppSplash.this);
                } else {
                    AppNavigationHelper.openSectionScreen(AppSplash.this, (Bundle) null);
                }
                HomeStatusPublisher.getInstance().onMessage("", 1);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public Context getViewContext() {
        // Returns the application context rather than the activity, so anything holding the view
        // context does not keep this activity alive.
        return CommonUtils.getApplication();
    }

    @Override
    public void onBranchSuccess() {
        Logger.debug(TAG, "Kill AppSplash , Branch is success");
        finish();
    }

    @Override
    public void onBranchFailure() {
        Logger.debug(TAG, "relaunch Again , Branch has failed");
        // recreate reuses this intent, so nulling its data makes the next onCreate start its
        // Branch session with no URI.
        getIntent().setData(null);
        recreate();
    }
}
