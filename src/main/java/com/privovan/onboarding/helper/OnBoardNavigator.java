package com.privovan.onboarding.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.onboarding.view.activity.OnBoardPrefActivity;

/**
 * Moves from the onboarding screens: to the course preference screen, and on to the screen
 * after onboarding.
 */
public class OnBoardNavigator {

    /**
     * Opens OnBoardPrefActivity; onBoarding goes in as "IsOnBoardingState".
     */
    public static void openPrefScreen(Activity activity, boolean onBoarding) {
        Intent intent = new Intent(activity, OnBoardPrefActivity.class);
        intent.putExtra("IsOnBoardingState", onBoarding);
        activity.startActivity(intent);
    }

    /**
     * Onboarding is over: marks the first launch done and opens home with "fromOnBoarding" added
     * to the given extras.
     */
    public static void launchNextScreen(Activity activity, Bundle bundle) {
        LaunchHelper.markFirstLaunchDone();
        Bundle extras = bundle == null ? new Bundle() : bundle;
        extras.putBoolean("fromOnBoarding", true);
        AppNavigationHelper.openHomeScreen(activity, extras, true);
    }
}
