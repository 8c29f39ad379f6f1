package com.privovan.common.helper.apprate;

import com.privovan.common.helper.preference.RateAppPreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

/**
 * The gate that every rate-us prompt passes first: the server must have enabled the dialog
 * (registration stores it), and the user must not have asked never to see it, given feedback,
 * rated already, or seen it three times.
 */
public class RateUsConditions {

    public static boolean canShowRateDialog() {
        return PreferenceStore.getPreference(RateAppPreference.IS_APPRATING_DIALOG_ENABLED, false)
                && !PreferenceStore.getPreference(RateAppPreference.APPRATE_NEVER_SHOW_AGAIN, false)
                && !PreferenceStore.getPreference(RateAppPreference.APPRATE_IS_USER_CLICKED_FEEDBACK, false)
                && !PreferenceStore.getPreference(RateAppPreference.APPRATE_IS_USER_CLICKED_RATE_NOW, false)
                && !RateUsCounter.hasShownRateDialogThreeTimes();
    }
}
