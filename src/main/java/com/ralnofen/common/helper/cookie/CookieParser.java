package com.ralnofen.common.helper.cookie;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The app's one cookie handler: the network SDK stores the servers' cookies in it, and WebViews
 * and downloads read them back per URL.
 */
public class CookieParser extends CookieManager {

  private static CookieParser instance;

  private CookieParser() {
    super(null, CookiePolicy.ACCEPT_ALL);
  }

  public static synchronized CookieParser getInstance() {
    if (instance == null) {
      instance = new CookieParser();
    }
    return instance;
  }

  /**
   * The stored cookies that apply to the URL.
   */
  public static List<HttpCookie> getCookies(String url) {
    return getInstance().getCookieStore().get(URI.create(url));
  }

  /**
   * Same as getCookies.
   */
  public static List<HttpCookie> parse(String url) {
    return getCookies(url);
  }
}
