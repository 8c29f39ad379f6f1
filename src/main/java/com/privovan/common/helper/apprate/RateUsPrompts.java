package com.privovan.common.helper.apprate;

import android.app.Activity;

import com.privovan.common.analytics.rate.RateUsReferrer;
import com.privovan.common.view.RateUsDialogActivity;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;

/**
 * Every prompt here tags section PRIVOVAN. None of them calls RateUsCounter.onRateShown.
 */
public class RateUsPrompts {

    // Show rate dialog for a swipe on story detail once enough stories were viewed
    public static void showSwipeRateDialog(Activity activity) {
        // The story count must exceed 10, so the 11th story viewed is the first swipe that can
        // qualify.
        if (RateUsConditions.canShowRateDialog() && RateUsCounter.hasViewedEnoughStories()) {
            RateUsDialogActivity.start(activity, RateUsTriggerAction.SWIPE, RateUsReferrer.STORY_DETAIL, NhAnalyticsEventSection.PRIVOVAN);
        }
    }

    // Show rate dialog when a step is completed
    public static void showStepCompleteRateDialog(Activity activity) {
        // Step and quiz prompts check no counter, so they can show on the very first step or quiz.
        if (RateUsConditions.canShowRateDialog()) {
            RateUsDialogActivity.start(activity, RateUsTriggerAction.CLICK, RateUsReferrer.STEP_COMPLETE, NhAnalyticsEventSection.PRIVOVAN);
        }
    }

    // Show rate dialog when user submit a quiz.
    public static void showQuizSubmitRateDialog(Activity activity) {
        if (RateUsConditions.canShowRateDialog()) {
            RateUsDialogActivity.start(activity, RateUsTriggerAction.CLICK, RateUsReferrer.QUIZ_SUBMIT, NhAnalyticsEventSection.PRIVOVAN);
        }
    }

    // Show rate dialog for the given referrer once the app was launched enough times
    public static void showRateDialog(Activity activity, RateUsReferrer referrer) {
        // Unlike the step and quiz prompts, this one also needs at least 4 recorded launches.
        if (RateUsConditions.canShowRateDialog() && RateUsCounter.hasLaunchedEnough()) {
            RateUsDialogActivity.start(activity, RateUsTriggerAction.CLICK, referrer, NhAnalyticsEventSection.PRIVOVAN);
        }
    }

}
