/*
 * Gathers shared constants: HTTP status and error codes as strings, size unit labels, a default
 * screen name and a country code map.
 */
package com.ralnofen.common.helper.common;

import com.ralnofen.common.helper.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class Constants {

  public static final String httpInternalError = String.valueOf(500);
  public static final String httpNotFound = String.valueOf(404);
  public static final String httpNotModified = String.valueOf(304);
  public static final String httpNoContent = String.valueOf(204);
  public static final String httpBadGateway = String.valueOf(502);

  public static final String errorCodeFirst = String.valueOf(1001);
  public static final String errorCodeSecond = String.valueOf(1002);

  /**
   * Read once when this class first loads, so AppConfig.init must have run earlier; otherwise
   * getInstance returns null and class loading fails. Later changes to the config do not show up
   * here.
   */
  public static final String advertisingId = AppConfig.getInstance().getAdvertisingId();

  public static final String[] sizeUnits = {"B", "KB", "MB", "GB", "TB"};

  public static String defaultScreen = "TV_HOME";

  public static final Map<String, String> countryNames = new HashMap<String, String>() {
    {
      put("bd", "bangladesh");
      put("af", "afghanistan");
      put("in", "india");
    }
  };
}
