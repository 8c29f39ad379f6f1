/*
 * Collects configuration through chained setters and hands itself to AppConfig.init on build, so
 * the AppConfig created from it reads these same fields afterwards.
 */
package com.ralnofen.common.helper.config;

public class AppConfigBuilder {

  /**
   * debug and timeout start at false and 0; each string field starts empty, not null, though a
   * setter given null replaces that.
   */
  boolean debug;

  int timeout;

  boolean secure = false;

  String appId = "";

  String appVersion = "";

  String clientKey = "";

  String apiKey = "";

  String baseUrl = "";

  String cdnUrl = "";

  String imageUrl = "";

  String videoUrl = "";

  String pushUrl = "";

  String analyticsUrl = "";

  String logUrl = "";

  String proxyUrl = "";

  String locale = "";

  String region = "";

  String language = "";

  String installSourceUrl = "";

  String installReferrerUrl = "";

  String branchReferrerUrl = "";

  String clientInfoNotifyUrl = "";

  String carrier = "";

  String advertisingId = "";

  String referrer = "";

  public AppConfigBuilder() {

  }

  /**
   * Each setter stores its argument unchecked and returns this, so calls chain, e.g. new
   * AppConfigBuilder().setDebug(true).setAppId(id).build().
   */
  public AppConfigBuilder setDebug(boolean debug) {
    this.debug = debug;
    return this;
  }

  public AppConfigBuilder setTimeout(int timeout) {
    this.timeout = timeout;
    return this;
  }

  public AppConfigBuilder setAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public AppConfigBuilder setAppVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public AppConfigBuilder setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
    return this;
  }

  public AppConfigBuilder setAdvertisingId(String advertisingId) {
    this.advertisingId = advertisingId;
    return this;
  }

  public AppConfigBuilder setInstallSourceUrl(String installSourceUrl) {
    this.installSourceUrl = installSourceUrl;
    return this;
  }

  public AppConfigBuilder setInstallReferrerUrl(String installReferrerUrl) {
    this.installReferrerUrl = installReferrerUrl;
    return this;
  }

  public AppConfigBuilder setBranchReferrerUrl(String branchReferrerUrl) {
    this.branchReferrerUrl = branchReferrerUrl;
    return this;
  }

  public AppConfigBuilder setClientInfoNotifyUrl(String clientInfoNotifyUrl) {
    this.clientInfoNotifyUrl = clientInfoNotifyUrl;
    return this;
  }

  /**
   * Only the first build in the process creates the config; a later build returns that earlier
   * instance, and its own settings are not applied.
   */
  public AppConfig build() {
    return AppConfig.init(this);
  }

}
