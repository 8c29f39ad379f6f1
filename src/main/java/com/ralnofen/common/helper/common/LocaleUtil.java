package com.ralnofen.common.helper.common;

/**
 * Language code checks.
 */
public class LocaleUtil {

  private static final String URDU = "ur";

  /**
   * True for the Urdu language code ("ur", any case).
   */
  public static Boolean isUrdu(String languageCode) {
    return URDU.equalsIgnoreCase(languageCode);
  }
}
