/*
 * Builds a new ConnectionInfo on each call from the application's ConnectivityManager, keeping no
 * state: the active network's type name and extra info, or the NO_CONNECTION marker.
 */
package com.ralnofen.common.helper.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.entity.status.ConnectionInfo;

/**
 * Describes the active network connection.
 */
public class ConnectionInfoHelper {

  private static final String NO_CONNECTION = "NO_CONNECTION";

  /**
   * @return the connection type name (e.g. WIFI, MOBILE, or NO_CONNECTION) and its APN
   */
  public static ConnectionInfo getConnectionInfo() {
    ConnectionInfo connectionInfo = new ConnectionInfo();
    ConnectivityManager manager = (ConnectivityManager) CommonUtils.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    // Both a missing network and one that exists but is not connected count as offline, and the
    // APN setter is then never called.
    if (info == null || !info.isConnected()) {
      connectionInfo.setConnection(NO_CONNECTION);
    } else {
      connectionInfo.setConnection(info.getTypeName());
      connectionInfo.setApnName(info.getExtraInfo());
    }
    return connectionInfo;
  }
}
