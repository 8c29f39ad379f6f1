package com.ralnofen.common.helper.info;

import android.app.Application;
import android.content.pm.PackageManager;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

/**
 * Facts about the installed app.
 */
public class AppInfo {

  /**
   * @return the app's version name from its package, "" when it cannot be read
   */
  public static String getVersionName() {
    Application application = CommonUtils.getApplication();
    try {
      String versionName = application.getPackageManager()
          .getPackageInfo(application.getPackageName(), 0).versionName;
      return versionName == null ? "" : versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.caughtException(e);
      return "";
    }
  }
}
