package com.ralnofen.common.helper.common;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Splits URLs into their base (scheme, host and port) and the path after the host.
 */
public class UrlUtil {

  /**
   * "http://host:8080/a/b?q=1" gives "http://host:8080/".
   */
  public static String getBaseUrl(String url) throws MalformedURLException {
    URL parsed = new URL(url);
    String port = parsed.getPort() == -1 ? "" : ":" + parsed.getPort();
    return parsed.getProtocol() + "://" + parsed.getHost() + port + "/";
  }

  /**
   * "http://host/a/b?q=1" gives "/a/b?q=1".
   */
  public static String getPathAfterHost(String url) throws MalformedURLException {
    URL parsed = new URL(url);
    String query = parsed.getQuery() == null ? "" : "?" + parsed.getQuery();
    return parsed.getPath() + query;
  }
}
