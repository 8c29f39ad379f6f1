/*
 * An immutable holder of three URLs, fixed in the constructor. Its package-private fields let
 * CommonUrls.init read them directly, without getters.
 */
package com.ralnofen.common.helper.common;

/**
 * Carries the three URLs that CommonUrls.init reads.
 */
public class CommonUrlsBuilder {

  final String primaryUrl;
  final String secondaryUrl;
  final String thirdUrl;

  public CommonUrlsBuilder(String primaryUrl, String secondaryUrl, String thirdUrl) {
    this.primaryUrl = primaryUrl;
    this.secondaryUrl = secondaryUrl;
    this.thirdUrl = thirdUrl;
  }
}
