package com.ralnofen.common.helper.session;

import com.ralnofen.common.helper.preference.AppCredentialPreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

/**
 * The signed-in session, as the sign-in layer stored it.
 */
public class SessionInfo {

  /**
   * @return the session token, "" when there is no session
   */
  public static String getSessionToken() {
    return PreferenceStore.getPreference(AppCredentialPreference.SESSION_TOKEN, "");
  }
}
