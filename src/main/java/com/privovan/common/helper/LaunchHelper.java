package com.privovan.common.helper;

import android.content.Context;

import com.privovan.common.helper.preference.EPAppStatePreference;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;

/**
 * Utility class for First Launch operations:
 * Checking if the user launches the App for the first time (after Install or after DataClean)
 * and switching to Splashscreen if necessary.
 */
public class LaunchHelper {
    /**
     * Captured when the class initializes, so logDebug times are measured from the first use of
     * LaunchHelper.
     */
    private final static long startNanos = System.nanoTime();

    /**
     * Is it the first launch (after Install / DataClean, .. )
     * @return true if App is launched the first time. Else false.
     */
    public static boolean isFirstLaunch(){
        return PreferenceStore.getPreference(EPAppStatePreference.APP_FIRST_LAUNCH, true);
    }

    /**
     * Set preference flag to false after an initial launch.
     */
    public static void markFirstLaunchDone(){
        PreferenceStore.putPreference(EPAppStatePreference.APP_FIRST_LAUNCH, false);
    }

    /**
     * Actions for the first launch of the App (after Install / DataClean):
     * Switch to Splashscreen.
     * @param context : context of the caller
     * @return true, if the first launch is detected (successful, or not), else false for: subsequent launch
     */
    public static boolean handleFirstLaunch(Context context){
        // This only reads the flag. markFirstLaunchDone must be called separately, or every launch
        // opens the splash screen.
        boolean firstLaunch = isFirstLaunch();
        if (firstLaunch) {
            AppNavigationHelper.openSplashScreen(context);
        }
        return firstLaunch;
    }

    public static void logDebug(String msg){
        if(Logger.isEnabled()){
            // Logged at error level so it appears whenever logging is enabled.
            Logger.error("LaunchHelper", String.format("%s %s", CommonUtils.formatElapsedTime(startNanos), msg));
        }
    }

    public static void startUpgrade(){
        // Calling onComplete directly starts the upgrade check: it either notifies at once or runs
        // the reset task.
        new UpgradeTask().onComplete();
    }
}
