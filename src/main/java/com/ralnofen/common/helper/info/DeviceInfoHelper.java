package com.ralnofen.common.helper.info;

import android.provider.Settings;

import com.ralnofen.common.helper.common.CommonUtils;

/**
 * Identifiers of the device.
 */
public class DeviceInfoHelper {

  /**
   * @return the device id: the platform's ANDROID_ID
   */
  public static String getDeviceId() {
    return getAndroidId();
  }

  public static String getAndroidId() {
    return Settings.Secure.getString(CommonUtils.getApplication().getContentResolver(),
        Settings.Secure.ANDROID_ID);
  }
}
