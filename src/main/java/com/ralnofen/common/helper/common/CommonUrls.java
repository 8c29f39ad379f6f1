/*
 * Holds three URLs in one immutable process-wide instance, which init must create before
 * getInstance is called.
 */
package com.ralnofen.common.helper.common;

public class CommonUrls {

  private final String primaryUrl;
  private final String secondaryUrl;
  private final String thirdUrl;
  private static CommonUrls instance;

  private CommonUrls(CommonUrlsBuilder builder) {
    this.primaryUrl = builder.primaryUrl;
    this.secondaryUrl = builder.secondaryUrl;
    this.thirdUrl = builder.thirdUrl;
  }

  /**
   * Throws IllegalStateException until init has run, so any read of these URLs must follow init.
   */
  public static CommonUrls getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Common Url's not yet Initialized");
    }
    return instance;
  }

  /**
   * Every call builds a new instance from the builder and replaces the earlier one, so the last
   * init wins.
   */
  public static synchronized CommonUrls init(CommonUrlsBuilder builder) {
    instance = new CommonUrls(builder);
    return instance;
  }

  public String getPrimaryUrl() {
    return primaryUrl;
  }

  public String getSecondaryUrl() {
    return secondaryUrl;
  }

  public String getThirdUrl() {
    return thirdUrl;
  }

}
