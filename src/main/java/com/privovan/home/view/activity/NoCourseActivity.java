/*
 * Home-tab screen that offers a single add-course action, which opens the onboarding preference
 * screen and closes this one. On create it binds and styles its views, marks the home tab selected
 * and may show auto-start and rate-us dialogs. Each resume reselects the home section and queues
 * streak and upgrade popups, and each pause dismisses the avatar. Leaving from the task root takes
 * two back presses within the exit window, and destroying the screen posts an app-exit event on
 * the local bus.
 */
package com.privovan.home.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.avatar.AvatarUtils;
import com.privovan.common.analytics.rate.RateUsReferrer;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.AutoStartHelper;
import com.privovan.common.helper.apprate.RateUsPrompts;
import com.privovan.common.model.entity.AppSection;
import com.privovan.common.util.CommonUtils;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.common.view.customviews.BottomTabView;
import com.privovan.home.R;
import com.privovan.onboarding.helper.OnBoardNavigator;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.RuntimeFlags;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.AppExitEvent;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class NoCourseActivity extends UpgradeCheckActivity {

    private final String TAG = NoCourseActivity.class.getSimpleName();
    private NHTextView titleView;
    private NHTextView descView;
    private NHTextView addCourseButton;
    private BottomTabView bottomTabBar;
    /**
     * Time of the last back press at the task root; because it starts at 0, the first press always
     * shows the exit toast.
     */
    private long lastBackPressTime;
    /**
     * Length of the double-press exit window in milliseconds.
     */
    private final int exitWindowMillis = 3000;
    private ScrollView scrollContainer;
    private NHTextView signInView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_course);
        initViews();
        AutoStartHelper.showAutoStartDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppNavigationHelper.setSelectedSection(this, AppSection.HOME);

        // Posted to the view's queue, so the streak popups are shown after the current UI pass,
        // once the scroll container is attached.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                AvatarUtils.showStreakPopups(scrollContainer);
            }
        });

        CommonUtils.showDiscussUpgradePopup(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any avatar shown over this screen is removed when it leaves the foreground.
        AvatarAnimator.getInstance().dismissAvatar();
    }

    @Override
    public void onBackPressed() {
        // For example, after a press at 10000 ms, a press at 12500 ms gives 13000 > 12500 and
        // exits, while a press at 13500 ms shows the toast again.
        if (isTaskRoot()) {
            // A second back press within the exit window leaves the app
            if (lastBackPressTime + exitWindowMillis > System.currentTimeMillis()) {
                RuntimeFlags.setTestMode(true);
                super.onBackPressed();
            } else {
                FontUtils.showToast(this, getResources().getString(R.string.back_to_exit_app), Toast.LENGTH_SHORT);
            }
            // Updated after either branch, so a late press restarts the window instead of exiting.
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Logger.debug(TAG, "Not task root , simply kill this");
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, not only when the user leaves with the back button.
        BusProvider.getLocalBus().post(new AppExitEvent());
    }

    private void initViews() {
        titleView = findViewById(R.id.no_pref_course_title);
        descView = findViewById(R.id.no_pref_course_desc);
        addCourseButton = findViewById(R.id.no_pref_course_addButton);
        bottomTabBar = findViewById(R.id.bottom_tab_bar);
        scrollContainer = findViewById(R.id.no_pref_scroll_container);
        signInView = findViewById(R.id.no_pref_sign_in);

        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(descView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(addCourseButton, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(signInView, FontType.RALNOFEN_REGULAR);


        addCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOnboardingAndFinish();
            }
        });

        bottomTabBar.setTabViewSelection(BottomTabView.TabViewType.HOME_VIEW);

        RateUsPrompts.showRateDialog(this, RateUsReferrer.HOME_TAB);

    }


    private void openOnboardingAndFinish() {
        // The current screen is finished so that back from the preference screen does not return
        // here.
        OnBoardNavigator.openPrefScreen(this, false);
        this.finish();
    }
}
