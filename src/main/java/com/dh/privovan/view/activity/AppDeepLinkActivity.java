/*
 * Entry screen for incoming deeplinks. It picks a URL from the launch intent and records a
 * deep-link page referrer. It then either hands the URL to a DeeplinkPresenter or falls back to
 * AppSplash. The presenter reports back through onDeeplinkIntent or onDeeplinkFallback, and it is
 * attached in onStart and detached in onStop. The activity id survives recreation through the
 * saved state, so the presenter is created under the same id.
 */
package com.dh.privovan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dh.privovan.presenter.DeeplinkPresenter;
import com.dh.privovan.view.callback.DeeplinkView;
import com.privovan.common.analytics.AppAnalyticsHelper;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.analytics.CommonReferrer;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.RuntimeFlags;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.BaseActivity;
import com.ralnofen.common.view.helper.UniqueIdHelper;

import in.dailyhunt.privovan.R;

public class AppDeepLinkActivity extends BaseActivity implements DeeplinkView {
    private final static String TAG = AppDeepLinkActivity.class.getSimpleName();
    private DeeplinkPresenter presenter;
    private String deeplinkUrl;
    private PageReferrer referrer;
    private int activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reusing the saved id keeps a recreated activity under the id it had before; a fresh
        // launch gets a new one.
        if (savedInstanceState != null) {
            activityId = savedInstanceState.getInt("ACTIVITY_ID");
        } else {
            activityId = UniqueIdHelper.getInstance().generateUniqueId();
        }
        Logger.debug(TAG, "onCreate of AppDeepLinkActivity");
        setContentView(R.layout.activity_deeplink);
        // Records the launch time, as AppSplash does, because a resolved deeplink intent opens its
        // screen without passing through the splash.
        PreferenceStore.putPreference(GenericAppStatePreference.APP_START_TIME, System.currentTimeMillis());
        referrer = new PageReferrer(NhGenericReferrer.DEEP_LINK, null);

        if (getIntent() == null) {
            AppAnalyticsHelper.trackReferrer(this, referrer);
            openSplash();
        } else {
            // Sources are tried in order: a Branch URL extra (which also tags the referrer as
            // Branch), then a plain URL extra, then the intent's data URI. The first non-blank one
            // wins, so an intent carrying both extras uses the Branch one.
            if (!CommonUtils.isNullOrBlank(getIntent().getStringExtra("branchDeepLinkUrl"))) {
                deeplinkUrl = getIntent().getStringExtra("branchDeepLinkUrl");
                referrer.setSubReferrer(CommonReferrer.BRANCH_IO);
            } else if(!CommonUtils.isNullOrBlank(getIntent().getStringExtra("DeepLinkUrl"))){
                deeplinkUrl = getIntent().getStringExtra("DeepLinkUrl");
            } else if(getIntent().getData() != null) {
                deeplinkUrl = getIntent().getData().toString();
            }
            AppAnalyticsHelper.trackReferrer(this, referrer);
            // With no usable URL, for example a blank extra and no data URI, the presenter is
            // never created, so onStart and onStop skip it.
            if(CommonUtils.isNullOrBlank(deeplinkUrl)){
                openSplash();
            } else {
                initPresenter();
            }
        }
    }

    private void initPresenter() {
        presenter = new DeeplinkPresenter(this, getActivityId(), BusProvider.getLocalBus(), this,
                deeplinkUrl, referrer);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.attach();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Clears activities above an existing splash and starts it in a new task with the referrer
     * attached, then finishes so this screen does not stay behind.
     */
    private void openSplash() {
        Intent intent = new Intent(AppDeepLinkActivity.this, AppSplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("activityReferrer", referrer);
        RuntimeFlags.setSessionSourceSet(true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one; onCreate does not
        // run again, so the URL already chosen stays.
        setIntent(intent);
    }

    @Override
    public void onDeeplinkIntent(Intent homeIntent) {
        // A null intent from the presenter falls back to the splash instead of leaving this screen
        // open.
        if(homeIntent == null) {
            Logger.debug(TAG, "Intent after parsing Deeplink is null");
            openSplash();
        } else {
            startActivity(homeIntent);
            finish();
        }
    }

    @Override
    public void onDeeplinkFallback() {
        openSplash();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    public int getActivityId() {
        return activityId;
    }

    /**
     * Saves the activity id along with the instance state.
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putInt("ACTIVITY_ID", activityId);
        } catch (Exception exception) {
            Logger.logException(exception);
        }
    }
}
