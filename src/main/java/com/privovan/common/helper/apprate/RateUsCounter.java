/*
 * Keeps three persisted counters in PreferenceStore (stories viewed per session, app launches, and
 * times the rate dialog was shown) and turns them into fixed-threshold checks. Each on... method
 * reads its counter, which is 0 when unset, adds one and writes it back. The has... methods
 * compare the stored value with a constant. The launch and story counters return to 0 only through
 * their reset methods, and the rate-shown counter has no reset here.
 */
package com.privovan.common.helper.apprate;

import com.privovan.common.helper.preference.RateAppPreference;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;

public class RateUsCounter {
    // Whether more than 10 stories were viewed in the current session
    public static boolean hasViewedEnoughStories() {
        // Strictly greater, so after a reset the check first turns true on the 11th onStoryViewed
        // call, not the 10th.
        return getStoryViewedCount() > 10;
    }

    // Whether the app was launched at least 4 times
    public static boolean hasLaunchedEnough() {
        // Counting from 0 with onAppLaunched, the fourth launch is the first that makes this true.
        return getAppLaunchCount() >= 4;
    }

    // If user has seen rate dialog 3 times
    public static boolean hasShownRateDialogThreeTimes() {
        // Exact match: once onRateShown raises the count to 4, this returns false again.
        return getRateShownCount() == 3;
    }

    private static int getStoryViewedCount() {
        return PreferenceStore.getPreference(RateAppPreference.STORY_VIEWED_COUNT_PER_SESSION, 0);
    }

    private static void setStoryViewedCount(int count) {
        PreferenceStore.putPreference(RateAppPreference.STORY_VIEWED_COUNT_PER_SESSION, count);
    }

    public static int getAppLaunchCount(){
        return PreferenceStore.getPreference(RateAppPreference.APP_LAUNCH_COUNT, 0);
    }

    private static void setAppLaunchCount(int count) {
        PreferenceStore.putPreference(RateAppPreference.APP_LAUNCH_COUNT, count);
    }

    private static int getRateShownCount() {
        return PreferenceStore.getPreference(RateAppPreference.APPRATE_SHOWN_COUNT, 0);
    }

    private static void setRateShownCount(int count) {
        PreferenceStore.putPreference(RateAppPreference.APPRATE_SHOWN_COUNT, count);
    }

    public static void resetAppLaunchCount() {
        PreferenceStore.putPreference(RateAppPreference.APP_LAUNCH_COUNT, 0);
    }

    public static void resetStoryViewedCount() {
        PreferenceStore.putPreference(RateAppPreference.STORY_VIEWED_COUNT_PER_SESSION, 0);
    }

    public static void onStoryViewed() {
        int storyRead = getStoryViewedCount() + 1;
        setStoryViewedCount(storyRead);
        // Logs the value read back from the store rather than storyRead.
        Logger.debug("RATEUS_HELPER", "Number of stories viewed on session "+ getStoryViewedCount());
    }

    public static void onAppLaunched() {
        int launchCount = getAppLaunchCount() + 1;
        setAppLaunchCount(launchCount);
    }

    public static void onRateShown() {
        int rateShownCount = getRateShownCount() + 1;
        setRateShownCount(rateShownCount);
    }

}
