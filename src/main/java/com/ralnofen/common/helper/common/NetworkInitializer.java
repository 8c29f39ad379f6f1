package com.ralnofen.common.helper.common;

import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.sdk.network.NetworkSdk;

/**
 * Makes sure the network SDK is set up before a screen makes requests.
 */
public class NetworkInitializer {

  /**
   * Sets up the network SDK with the app context and cookie handler, unless that is already done.
   */
  public static void initNetwork() {
    if (NetworkSdk.getContext() == null && CommonUtils.getApplication() != null) {
      NetworkSdk.init(CommonUtils.getApplication(), CookieParser.getInstance());
    }
  }
}
