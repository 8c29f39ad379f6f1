package com.ralnofen.common.helper.common;

import com.ralnofen.analytics.entity.NhAnalyticsUserAction;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

/**
 * Records whether the user left the app on purpose. The next start reads APP_EXIT_STATUS: blank
 * means the last session was force closed.
 */
public class AppExitState {

  public static void setUserExiting(boolean exiting) {
    if (exiting) {
      PreferenceStore.putPreference(GenericAppStatePreference.APP_EXIT_STATUS,
          NhAnalyticsUserAction.NORMAL_EXIT.name());
    } else {
      PreferenceStore.removePreference(GenericAppStatePreference.APP_EXIT_STATUS);
    }
  }
}
