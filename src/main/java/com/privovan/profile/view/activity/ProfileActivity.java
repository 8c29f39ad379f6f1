/*
 * Shows the profile tab: a header with the user's name, a sign-in or sign-out label, a My Units
 * link and a settings button, above a WebView that loads the profile page. onCreate finds the
 * views, reads the notification extras, configures the WebView and starts the first load, while
 * onResume refreshes the header and shows coach marks. Sign-in and sign-out go through the SSO
 * module, and their results arrive as bus events that rebuild the header; a login result also
 * reloads the page. The WebView client keeps pageState so that a failed load hides the page behind
 * the error layout, and retry reloads the same URL.
 */
package com.privovan.profile.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privovan.anim.CoachMarkManager;
import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.avatar.AvatarUtils;
import com.privovan.anim.preference.CoachPreferences;
import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.analytics.rate.RateUsReferrer;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.ErrorStatusFactory;
import com.privovan.common.helper.apprate.RateUsPrompts;
import com.privovan.common.model.entity.AppSection;
import com.privovan.common.model.entity.WebPageState;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.common.view.customviews.BottomTabView;
import com.privovan.profile.R;
import com.privovan.profile.helper.SessionExpiryBridge;
import com.privovan.profile.helper.SessionExpiryListener;
import com.privovan.profile.helper.SettingNavigator;
import com.privovan.profile.analytics.SettingsAnalyticsUtility;
import com.privovan.profile.analytics.SettingsReferrer;
import com.privovan.sso.analytics.EPSSOAnalyticsUtility;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.AppExitState;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.WebViewUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.sso.SSO;
import com.ralnofen.sso.presenter.callback.LogoutListener;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.LogoutResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as retry listener for the error layout, as session-expiry listener handed to the
 * JavaScript bridge, and as the SSO logout listener.
 */
public class ProfileActivity extends UpgradeCheckActivity implements ErrorLayoutHelper.RetryListener,
        SessionExpiryListener, LogoutListener {

    private final String logTag = ProfileActivity.class.getSimpleName();
    /**
     * Window in milliseconds within which a second back press at the task root exits the app.
     */
    private final int backPressIntervalMs = 3000;
    private Context context;

    private RelativeLayout topContainer;
    private BottomTabView bottomTabBar;
    private WebView webView;
    private GifImageView progressView;
    private NHTextView nameView;
    private NHTextView descView;
    private NHTextView myUnitsView;
    private ImageView settingsButton;
    private LinearLayout errorLayout;
    /**
     * Read once when the activity is created; every load and reload, after login or retry, goes to
     * this same URL.
     */
    private String baseUrl = PrivoVanBaseUrlContainer.getProfileUrl();
    private ErrorLayoutHelper errorHandler;
    private PageReferrer referrer;
    /**
     * Starts as not OK; onPageStarted sets PAGE_OK for each load and onReceivedError sets it back,
     * and onPageFinished reads it to decide whether to show the WebView.
     */
    private WebPageState pageState = WebPageState.PAGE_NOT_OK;
    private TestPrepNavModel notificationData;
    private ProgressDialog progressDialog;
    /**
     * Time of the previous back press at the task root; it is zero until the first press, so that
     * press only shows the toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_profile);
        // Stays registered across pause and resume so login and logout results still arrive;
        // onDestroy releases it.
        BusProvider.getLocalBus().register(this);
        // initViews has to run first: setupWebView and loadProfileUrl use the webView it assigns,
        // and toggleSignIn needs the progress dialog it creates.
        initViews();
        handleNotificationIntent();
        setupWebView();
        loadProfileUrl();
    }

    /**
     * Only a plain notification referrer whose payload has base info marks that notification read
     * by its unique id and tracks the click; an inbox referrer passes the outer check but does
     * nothing further.
     */
    private void handleNotificationIntent() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            referrer = (PageReferrer) bundle.getSerializable("activityReferrer");
            notificationData = (TestPrepNavModel) bundle.getSerializable("notification_data");
        }

        if ((referrer != null) && (referrer.getReferrer() != null) &&
                (referrer.getReferrer() == NhGenericReferrer.NOTIFICATION ||
                        referrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX)) {
            if (notificationData != null && notificationData.getBaseInfo() != null) {
                if (referrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                    NotificationStore.getInstance().markAsRead(String.valueOf(notificationData.getBaseInfo().getUniqueId()));
                    //Record analytics
                    AppAnalyticsHelper.trackNotificationClick(notificationData);
                }
            }
        }
    }

    private void initViews() {
        topContainer = (RelativeLayout) findViewById(R.id.profile_top_container);
        bottomTabBar = (BottomTabView) findViewById(R.id.bottom_tab_bar);
        webView = (WebView) findViewById(R.id.profile_web_view);
        nameView = (NHTextView) findViewById(R.id.profile_name);
        descView = (NHTextView) findViewById(R.id.profile_desc);
        myUnitsView = (NHTextView) findViewById(R.id.profile_my_units);
        settingsButton = (ImageView) findViewById(R.id.profile_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingNavigator.openSettings(context);
            }
        });
        progressView = (GifImageView) findViewById(R.id.profile_progress);
        errorLayout = (LinearLayout) findViewById(R.id.profile_error_layout);

        FontUtils.applyFont(myUnitsView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(descView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(nameView, FontType.RALNOFEN_REGULAR);

        // Built after errorLayout is found, since the helper is given that layout.
        errorHandler = new ErrorLayoutHelper(errorLayout, this, this);
        bottomTabBar.setTabViewSelection(BottomTabView.TabViewType.PROFILE_VIEW);

        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSignIn();
            }
        });
        // Forced visible here; showMyUnitsCoach only shows its coach mark while this view is
        // visible.
        myUnitsView.setVisibility(View.VISIBLE);
        myUnitsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingNavigator.openMyUnits(ProfileActivity.this);
            }
        });
        setupProgressDialog();
        RateUsPrompts.showRateDialog(ProfileActivity.this, RateUsReferrer.PROFILE_TAB);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the header matches the current SSO state whenever the screen
        // comes back.
        updateUserInfo();
        AppNavigationHelper.setSelectedSection(this, AppSection.PROFILE);
        showMyUnitsCoach();
        showSignInCoach();
        // Posted to the container's queue so the streak popups run after the pending layout pass
        // instead of inside onResume.
        topContainer.post(new Runnable() {
            @Override
            public void run() {
                AvatarUtils.showStreakPopups(topContainer);
            }
        });

        com.privovan.common.util.CommonUtils.showDiscussUpgradePopup(ProfileActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any avatar animation when the screen leaves the foreground.
        AvatarAnimator.getInstance().dismissAvatar();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getLocalBus().unregister(this);
        super.onDestroy();
    }

    /**
     * The description label doubles as the sign-in or sign-out button. When logged in, it shows
     * the blocking dialog and starts logout; the dialog stays up until onLogoutResult or onRetry
     * dismisses it. When logged out, it starts an explicit login from the profile source.
     */
    private void toggleSignIn() {
        if(SSO.getInstance().isLoggedIn(false)) {
            // Trigger Logout API from SSO module
            // show progress bar
            EPSSOAnalyticsUtility.trackExplicitSignOut(SSO.getLoginType().name());
            progressDialog.show();
            SSO.getInstance().logout(SSO.getLoginType(),this);
        } else {
            // Trigger Login flow
            EPSSOAnalyticsUtility.trackExplicitSignIn();
            SSO.getInstance().login(this, LoginMode.USER_EXPLICIT, SSOLoginSourceType.PROFILE);
        }
    }

    /**
     * The result itself is not read: the header is rebuilt from SSO's current state and the page
     * is reloaded under the new session.
     */
    @Subscribe
    public void onLoginResult(LoginResult result) {
        updateUserInfo();
        loadProfileUrl();
    }

    private void updateUserInfo() {
        // If the name view lookup failed, the method only logs and leaves both labels unchanged.
        if(nameView == null) {
            Logger.debug(logTag,"Name holding View is null :( ");
        } else {
            // The description label shows the action for the opposite state: sign out when logged
            // in, sign in for a guest.
            if(SSO.getInstance().isLoggedIn(false)) {
                nameView.setText(FontUtils.convertFont(SSO.getUserName()));
                descView.setText(getResources().getString(R.string.profile_sign_out));
            } else {
                nameView.setText(getResources().getString(R.string.app_guest_userName));
                descView.setText(getResources().getString(R.string.profile_sign_in));
            }
        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled so the page's scripts can reach the SessionExpiryBridge, which is
        // exposed to them under the name Profile.
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new SessionExpiryBridge(this), "Profile");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.debug(logTag, "Page started : " + url);
                // Each new load counts as good until an error arrives, and any earlier error
                // layout is hidden.
                pageState = WebPageState.PAGE_OK;
                errorLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(logTag, "Page finished : " + url);
                progressView.setVisibility(View.GONE);
                // onPageFinished also fires after a failed load; this check keeps the WebView
                // hidden then, so the error layout stays on screen.
                if (pageState == WebPageState.PAGE_OK) {
                    view.setVisibility(View.VISIBLE);
                }
                // Logged on every finish, failed loads included.
                SettingsAnalyticsUtility.logUserProfileView();
                SettingsAnalyticsUtility.setReferrer(SettingsReferrer.USER_PROFILE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.debug(logTag, "Page Received Error : " + errorCode);
                // The state is marked failed before the load finishes, so the following
                // onPageFinished does not make the WebView visible again.
                showError(errorCode);
                pageState = WebPageState.PAGE_NOT_OK;
                progressView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void onLogoutResult(LogoutResult result) {
        // Network and unexpected errors only show a toast and leave the header as it is; any other
        // result refreshes the header. The dialog is dismissed in every branch.
        if(result.getResult().equals(SSOResult.NETWORK_ERROR)) {
            FontUtils.showToast(this,getResources().getString(R.string.no_connection_error),Toast.LENGTH_LONG);
        } else if(result.getResult().equals(SSOResult.UNEXPECTED_ERROR)) {
            FontUtils.showToast(this,getResources().getString(R.string.unexpected_error_message),Toast.LENGTH_LONG);
        } else {
            updateUserInfo();
        }
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. At the task root, exiting takes two presses within
        // the window: presses at 10000 and 12000 ms give 10000 + 3000 > 12000, so the app exits,
        // while a 4000 ms gap only shows the toast again.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            if(isTaskRoot()) {
                Logger.debug(logTag,"Task Root , Do press back logic");
                if (lastBackPressTime + backPressIntervalMs > System.currentTimeMillis()) {
                    // Marked as a user exit before the default back handling finishes the
                    // activity.
                    AppExitState.setUserExiting(true);
                    super.onBackPressed();
                } else {
                    FontUtils.showToast(this, getResources().getString(R.string.back_to_exit_app), Toast.LENGTH_SHORT);
                }
                // Updated after every press at the task root, so each toast restarts the window.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                Logger.debug(logTag,"Not task root , simply kill this");
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onSessionExpired(int statusCode) {
        // Only an HTTP 401 starts a NORMAL login from the profile source; other codes are logged
        // and ignored.
        if(statusCode == 401) {
            Logger.debug(logTag, "Handle the 401 case");
            SSO.getInstance().login(this, LoginMode.NORMAL, SSOLoginSourceType.PROFILE);
        } else {
            Logger.debug(logTag, "Other Error cases , We won't handle");
        }
    }

    private void showMyUnitsCoach() {
        if(myUnitsView.getVisibility() != View.VISIBLE) {
            Logger.debug(logTag,"My Units not shown , So skip the Coach screen");
        } else {
            // The coach mark position comes from dimension resources, in pixels.
            int xValue = CommonUtils.getDimensionPixelSize (R.dimen.myunits_coach_x);
            int yValue = CommonUtils.getDimensionPixelSize (R.dimen.myunits_coach_y);
            Point point = new Point(xValue, yValue);
            CoachMarkManager.getInstance().showCoachMark(this, CoachPreferences.PROFILE_UNITS, point);
        }
    }

    private void showSignInCoach() {
        // Asked for on every resume, with the SIGN_IN preference key and a position taken from
        // resources.
        int xValue = CommonUtils.getDimensionPixelSize (R.dimen.signin_coach_x);
        int yValue = CommonUtils.getDimensionPixelSize (R.dimen.signin_coach_y);
        Point point = new Point(xValue, yValue);
        CoachMarkManager.getInstance().showCoachMark(this, CoachPreferences.SIGN_IN, point);
    }

    private void showError(int statusCode) {
        // Maps the WebView error code to a Status, fills the error layout through errorHandler,
        // then makes the layout visible.
        Status status = ErrorStatusFactory.statusFromErrorCode(statusCode);
        ErrorUtils.showStatusError(this, errorHandler, status);
        ErrorUtils.setGroupVisible(errorLayout, true);
    }

    @Override
    public void onRetryClicked(View view) {
        // clearCache(false) clears only the in-memory cache and keeps disk files, then the same
        // URL is loaded again.
        webView.clearCache(false);
        loadProfileUrl();
    }

    private void loadProfileUrl() {
        // The WebView is prepared for the URL before every load, including reloads after login and
        // retry.
        WebViewUtils.prepareForUrl(webView, baseUrl);
        webView.loadUrl(baseUrl);
    }

    @Override
    public void onRetry() {
        // Dismisses the sign-out dialog and shows the generic unexpected-error toast.
        progressDialog.dismiss();
        showToast(CommonUtils.getApplication().getString(R.string.unexpected_error_message));
    }

    public void showToast(String msg) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        FontUtils.showToast(CommonUtils.getApplication(), msg, Toast.LENGTH_LONG);
    }

    @Override
    public Context getContext() {
        // Supplies this activity to the listener interfaces that ask for a context.
        return ProfileActivity.this;
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while logout runs; only onLogoutResult and
        // onRetry dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.app_signing_out));
    }
}
