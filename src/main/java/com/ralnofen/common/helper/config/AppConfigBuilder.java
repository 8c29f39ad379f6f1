package com.ralnofen.common.helper.config;

/**
 * Fields without a setter keep their defaults: empty strings, false, or a timeout of 0.
 */
public class AppConfigBuilder {

  boolean debug;

  int timeout;

  /**
   * Has no setter here, so it stays false.
   */
  boolean secure = false;

  String appId = "";

  String appName = "";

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

  String deviceId = "";

  String userToken = "";

  String sessionId = "";

  String channel = "";

  String carrier = "";

  String advertisingId = "";

  String referrer = "";

  public AppConfigBuilder() {

  }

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

  public AppConfigBuilder setAppName(String appName) {
    this.appName = appName;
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

  public AppConfigBuilder setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public AppConfigBuilder setUserToken(String userToken) {
    this.userToken = userToken;
    return this;
  }

  public AppConfigBuilder setSessionId(String sessionId) {
    this.sessionId = sessionId;
    return this;
  }

  public AppConfigBuilder setChannel(String channel) {
    this.channel = channel;
    return this;
  }

  /**
   * Goes through AppConfig.init(), so only the first builder ever built takes effect. Building
   * another one returns the existing config unchanged.
   */
  public AppConfig build() {
    return AppConfig.init(this);
  }

}
