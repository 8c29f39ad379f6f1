package com.ralnofen.common.helper.info;

import android.content.Context;
import android.os.Build;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Constants;
import com.ralnofen.common.helper.preference.AppCredentialPreference;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.status.ClientInfo;

/**
 * The app-wide context and the identities that requests and analytics carry: the app context,
 * the client id, the signed-in user, the device and the app version.
 */
public class AppContextHolder {

  public static Context getContext() {
    return CommonUtils.getApplication();
  }

  /**
   * Same as getContext.
   */
  public static Context getAppContext() {
    return getContext();
  }

  /**
   * @return the client id that the server gave this install
   */
  public static String getClientId() {
    return AppPreferenceHelper.getClientId();
  }

  /**
   * @return the signed-in user's id, "" when nobody is signed in
   */
  public static String getUserId() {
    return PreferenceStore.getPreference(AppCredentialPreference.USER_ID, "");
  }

  /**
   * The owner of synced course data: the signed-in user.
   */
  public static String getOwnerId() {
    return getUserId();
  }

  /**
   * Same as getOwnerId.
   */
  public static String getOwner() {
    return getOwnerId();
  }

  public static String getDeviceId() {
    return DeviceInfoHelper.getDeviceId();
  }

  public static String getAndroidId() {
    return DeviceInfoHelper.getAndroidId();
  }

  /**
   * @return the advertising id of the app's configuration
   */
  public static String getGoogleAdId() {
    return Constants.advertisingId;
  }

  /**
   * @return the Android release, e.g. "9"
   */
  public static String getPlatformVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getAppVersion() {
    return AppInfo.getVersionName();
  }

  /**
   * @return the identifiers of this client: device id, android id and client id
   */
  public static ClientInfo getClientInfo() {
    ClientInfo clientInfo = new ClientInfo();
    clientInfo.setUdid(getDeviceId());
    clientInfo.setAndroidId(getAndroidId());
    clientInfo.setClientId(getClientId());
    return clientInfo;
  }
}
