/*
 * Records the show-old-units flag only once. setShowOldUnits writes the preference only while no
 * value is present, so later calls with a different value are ignored.
 */
package com.privovan.common.helper;

import com.privovan.common.helper.preference.EPAppStatePreference;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.PreferenceStore;

public class OldUnitsHelper {

    private static OldUnitsHelper instance;

    private final String tag;

    private OldUnitsHelper() {
        tag = OldUnitsHelper.class.getSimpleName();
    }

    public static OldUnitsHelper getInstance() {
        if (instance == null) {
            synchronized (OldUnitsHelper.class) {
                if (instance == null) {
                    instance = new OldUnitsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * This method saves showOldUnits in EPAppStatePreference if it is not already there.
     * Further no action
     */
    public void setShowOldUnits(boolean isShow) {
        // Example: a first call with true stores true, and a later call with false leaves true in
        // place.
        if (PreferenceStore.isPresent(EPAppStatePreference.SHOW_OLD_UNITS)) {
            Logger.debug(tag, "Pref already exist. Ignore");
            return;
        }
        PreferenceStore.putPreference(EPAppStatePreference.SHOW_OLD_UNITS, isShow);
    }
}
