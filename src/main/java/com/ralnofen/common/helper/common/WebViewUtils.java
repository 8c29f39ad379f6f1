package com.ralnofen.common.helper.common;

import android.webkit.WebView;

/**
 * Prepares a WebView before it loads a URL.
 */
public class WebViewUtils {

  /**
   * Copies the app's cookies for the URL into the WebView's cookie store.
   */
  public static void prepareForUrl(WebView webView, String url) {
    UiUtils.syncCookies(webView, url);
  }
}
