/*
 * Exposes app-wide settings from a single instance created from an AppConfigBuilder; the getters
 * read the builder's fields directly.
 */
package com.ralnofen.common.helper.config;

/**
 * This class contain values that apps may wish to use to share values across modules.
 */
public class AppConfig {

  private static AppConfig instance;

  /**
   * The builder is kept, not copied, so setter calls on it after init change what these getters
   * return.
   */
  private final AppConfigBuilder config;

  private AppConfig(AppConfigBuilder builder) {
    this.config = builder;
  }

  /**
   * Returns null until init or AppConfigBuilder.build has run.
   */
  public static  AppConfig getInstance() {
    return instance;
  }

  public static AppConfig init(AppConfigBuilder builder) {
    // Only the first call creates the instance; later calls ignore their builder and return the
    // first one.
    if (instance == null) {
      synchronized (AppConfig.class) {
        if (instance == null) {
          instance = new AppConfig(builder);
        }
      }
    }
    return instance;
  }

  public String getAppVersion() {
    return config.appVersion;
  }

  public String getAppId() {
    return config.appId;
  }

  public boolean isDebug() {
    return config.debug;
  }

  public String getBaseUrl() {
    return config.baseUrl;
  }

  public String getAdvertisingId() {
    return config.advertisingId;
  }

  public String getInstallSourceUrl() {
    return config.installSourceUrl;
  }

  public String getInstallReferrerUrl() {
    return config.installReferrerUrl;
  }

  public String getBranchReferrerUrl() {
    return config.branchReferrerUrl;
  }

}
