package com.ralnofen.common.helper.info;

import com.ralnofen.common.helper.config.AppConfig;

/**
 * The publisher (distribution channel) that the app was built for.
 */
public class PublisherInfoProvider {

  private static final PublisherInfoProvider instance = new PublisherInfoProvider();

  private PublisherInfoProvider() {
  }

  public static PublisherInfoProvider getInstance() {
    return instance;
  }

  /**
   * @return the app id of the app's configuration, e.g. the store it is published on
   */
  public String getPublisherId() {
    return AppConfig.getInstance().getAppId();
  }
}
