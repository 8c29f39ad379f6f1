/*
 * Shows the onboarding intro pager, auto-advances it on a timer while the screen is resumed, and
 * routes the user onward from three buttons. Sign in starts an SSO login whose LoginResult arrives
 * on the local bus in ssoLoginResult. Get started and skip both go through continueOnboarding,
 * which either navigates at once or starts app registration and waits for RegistrationResult
 * events in onRegistrationUpdate. That handler acts only after continueOnboarding has set
 * continueClicked, and the navType kept from the click decides the destination.
 */
package com.privovan.onboarding.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.AppRegistrationHandler;
import com.privovan.common.helper.ClientHandshakeScheduler;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.RegistrationResult;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.analytics.OnBoardEventReferrer;
import com.privovan.onboarding.helper.OnBoardNavigator;
import com.privovan.onboarding.view.adapter.OnBoardPagerAdapter;
import com.privovan.onboarding.view.holder.OnBoardDotView;
import com.privovan.sso.model.entity.EPSSOType;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.BaseActivity;
import com.ralnofen.common.view.customview.fontview.NHButton;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.squareup.otto.Subscribe;

public class OnBoardIntroActivity extends BaseActivity implements View.OnClickListener {

    private final String logTag = OnBoardPrefActivity.class.getSimpleName();
    /**
     * Static because the static autoScrollHandler reads it; it is shared by every instance, so
     * initViews resets it to 0.
     */
    private static int pageIndex = 0;
    /**
     * Static for the same reason; onDestroy clears it only when it still holds this activity's own
     * pager.
     */
    private static ViewPager viewPager;
    private RelativeLayout parentLayout;
    private OnBoardDotView dotView;
    private NHButton getStartedButton;
    private NHButton skipButton;
    private NHTextView signInView;

    private FragmentPagerAdapter pagerAdapter;
    private Snackbar snackbar;
    // Auto-scrolls the intro pages every 5 seconds, wrapping back to the first page
    private static Handler autoScrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With four pages (0 to 3), index 3 wraps to 0; from index 2 the next page shown is 3.
            pageIndex = pageIndex < 3 ? pageIndex+1 : 0;
            // Setting the item fires onPageSelected, which stores the position back into pageIndex
            // and moves the dot indicator.
            viewPager.setCurrentItem(pageIndex);
            // Each message posts the next one with the same what value, so the loop runs until
            // onPause removes messages with that value.
            autoScrollHandler.sendEmptyMessageDelayed(24680, 5000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_prep_intro);
        BusProvider.getLocalBus().register(this);
        initViews();
        OnBoardAnalyticsHelper.trackIntroScreenView();
        OnBoardAnalyticsHelper.trackReferrer(OnBoardEventReferrer.INTRO_SCREEN);
    }

    private void initViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.intro_parent_layout);
        viewPager = (ViewPager) findViewById(R.id.intro_view_pager);
        // Reset because the static value may still hold the page of an earlier instance.
        pageIndex = 0;
        signInView = (NHTextView) findViewById(R.id.intro_sign_in);
        getStartedButton = (NHButton) findViewById(R.id.intro_get_started);
        skipButton = (NHButton) findViewById(R.id.intro_skip);
        dotView = (OnBoardDotView) findViewById(R.id.intro_dot_container);

        FontUtils.applyFont(signInView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(getStartedButton, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(skipButton, FontType.RALNOFEN_BOLD);

        pagerAdapter = new OnBoardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug(logTag, "pos : " + position);
                // Keeps pageIndex in step with manual swipes, so the next auto-scroll continues
                // from the page the user chose.
                pageIndex = position;
                dotView.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        signInView.setOnClickListener(this);
        getStartedButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timer; the first auto-advance comes 5000 ms after resuming.
        autoScrollHandler.sendEmptyMessageDelayed(24680, 5000);
        // After a continue click navType is kept across pause and resume, so a RegistrationResult
        // that arrives later still routes by the button that was pressed.
        if (!continueClicked) {
            navType = OnBoardNavType.UNKNOWN;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoScrollHandler.removeMessages(24680);
        if (!continueClicked) {
            navType = OnBoardNavType.UNKNOWN;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.intro_sign_in) {
            OnBoardAnalyticsHelper.trackSignInOrUp(EPSSOType.SIGN_IN);
            // The outcome comes back as a LoginResult on the local bus, handled in ssoLoginResult.
            SSOModels.getInstance().login(this, LoginMode.USER_EXPLICIT,
                    SSOLoginSourceType.PRIVOVAN_INTRO);
        }
        if (id == R.id.intro_get_started) {
            navType = OnBoardNavType.GET_STARTED;
            continueOnboarding();
        }
        if (id == R.id.intro_skip) {
            navType = OnBoardNavType.SKIP;
            OnBoardAnalyticsHelper.trackSkipClick();
            continueOnboarding();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getLocalBus().unregister(this);
        // The identity check keeps a newer instance's pager when that instance has already
        // replaced the static reference.
        if (viewPager != null && viewPager == findViewById(R.id.intro_view_pager)) {
            viewPager = null;
        }
    }

    /**
     * Window in milliseconds within which a second back press exits.
     */
    private final int backPressDelay = 3000;
    private int backPressCount = 0;

    // A second back press within the delay exits; the first one only shows a hint
    public void handleBackPress() {
        if (backPressCount == 1) {
            backPressCount = 0;
            finish();
        } else {
            String text = getResources().getString(R.string.back_to_exit_app);
            FontUtils.showToast(getApplicationContext(), text, Toast.LENGTH_SHORT);
            backPressCount += 1;
            // The delayed reset makes presses more than 3000 ms apart each count as a first press:
            // press at 0 s shows the toast, press at 2 s finishes, but a press at 4 s would show
            // the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, backPressDelay);
        }
    }

    @Subscribe
    public void ssoLoginResult(LoginResult result) {
        // Only a changed user who is not a guest leaves the intro; the other two cases just log
        // and stay.
        if (!result.isUserChanged()) {
            Logger.debug(logTag, "User has not changed ..");
        } else {
            if (result.getUserDetails().getLoginType() == LoginType.GUEST) {
                Logger.debug(logTag, "Guest login just happened .. ");
            } else {
                // Before opening home, marks the first launch as done, stops the registration
                // executor and schedules a handshake.
                LaunchHelper.markFirstLaunchDone();
                AppRegistrationHandler.getInstance().shutdownExecutor();
                ClientHandshakeScheduler.scheduleHandshakeTask(getApplicationContext(), false);
                Bundle extras = new Bundle();
                extras.putBoolean("fromOnBoarding", true);
                AppNavigationHelper.openHomeScreen(this, extras, true);
                finish();
            }
        }
    }

    @Subscribe
    public void onRegistrationUpdate(RegistrationResult res) {
        // Results from a registration started elsewhere are ignored until the user has pressed get
        // started or skip.
        if (continueClicked) {
            switch (res.getState()) {
                case REGISTERED:
                    // Runs continueOnboarding again, which rereads IS_APP_REGISTERED and navigates
                    // only if that preference is now true.
                    continueOnboarding();
                    break;
                case NOT_REGISTERED:
                    // Restores the button label and shows the error so the user can press again to
                    // retry.
                    getStartedButton.setText(getString(R.string.intro_screen_getStarted));
                    showSnackbar(getString(R.string.app_registration_error));
                    break;
                case IN_PROGRESS:
                    getStartedButton.setText(getString(R.string.app_registering_text));
                    dismissSnackbar();
                    break;
            }
        } else {
            Logger.debug(logTag, "No Continue click happened till now");
        }
    }

    /**
     * Once set it stays true for the life of the activity; no shown code sets it back to false.
     */
    private boolean continueClicked;

    private void continueOnboarding() {
        continueClicked = true;
        // A missing preference counts as not registered.
        boolean appRegistered = PreferenceStore.getPreference(EPAppStatePreference.IS_APP_REGISTERED,
                false);
        if (!appRegistered) {
            AppRegistrationHandler.getInstance().startRegistration();
        } else {
            // SKIP launches the next screen with an empty bundle; any other value, including
            // GET_STARTED, opens the preference screen.
            if (navType == OnBoardNavType.SKIP) {
                OnBoardNavigator.launchNextScreen(this, new Bundle());
            } else {
                OnBoardNavigator.openPrefScreen(this, true);
            }
            finish();
        }
    }

    private void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    private void showSnackbar(String message) {
        // Dismisses any earlier snackbar so only one message is shown at a time.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }


    private OnBoardNavType navType;

    private enum OnBoardNavType {
        GET_STARTED,
        SKIP,
        UNKNOWN;
    }

}
