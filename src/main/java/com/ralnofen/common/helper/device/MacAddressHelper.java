package com.ralnofen.common.helper.device;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the Wi-Fi MAC address.
 */
public class MacAddressHelper {

  /**
   * @return the MAC address, or "" when Wi-Fi is not available to the app
   */
  public static String getMacAddress(Application application) {
    try {
      WifiManager wifiManager =
          (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifiManager.getConnectionInfo();
      return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    } catch (SecurityException e) {
      return "";
    }
  }
}
