/*
 * Bundles static Android UI helpers: package presence checks, soft keyboard control, WebView
 * setup, cookie syncing and teardown, clipboard copy, and window flag setters. None of them share
 * state.
 */
package com.ralnofen.common.helper.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.ralnofen.common.helper.cookie.CookieParser;

import java.net.HttpCookie;
import java.util.List;

public class UiUtils {

  public static boolean isPackageInstalled(Activity activity, String packageName) {
    boolean exists = false;
    try {
      // getApplicationInfo throws NameNotFoundException when the package is absent; that or any
      // other exception leaves the result false.
      activity.getPackageManager().getApplicationInfo(packageName, 0);
      exists = true;
    } catch (PackageManager.NameNotFoundException e) {
      // package does not exist
    } catch (Exception e) {
      // some exception happened
    }
    return exists;
  }

  public static boolean isPackageDisabled(Activity activity, String packageName) {
    // Starts at true, so an absent package or any failure counts as disabled; only an installed
    // package whose info says enabled gives false.
    boolean disabled = true;
    try {
      if (isPackageInstalled(activity, packageName)) {
        android.content.pm.ApplicationInfo info =
            activity.getPackageManager().getApplicationInfo(packageName, 0);
        disabled = !info.enabled;
      }
    } catch (PackageManager.NameNotFoundException e) {
      // package does not exist
    } catch (Exception e) {
      // some exception happened
    }
    return disabled;
  }

  public static void showKeyboard(Context context, EditText editText) {
    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
        Activity.INPUT_METHOD_SERVICE);
    // Focus moves to the field first, so the implicit show request has a focused view to attach
    // the keyboard to.
    editText.requestFocus();
    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }

  public static void hideKeyboard(Context context, EditText editText) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    // Works through the field's window token, so the field must be attached to a window for the
    // keyboard to close.
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  public static void configureWebView(WebView webView) {
    webView.setPadding(0, 0, 0, 0);
    // Every load bypasses the cache; scrollbars, wide viewport, zoom and focus are turned off,
    // while JavaScript is turned on.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.getSettings().setUseWideViewPort(false);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportZoom(false);
    webView.setFocusable(false);
    webView.setFocusableInTouchMode(false);
  }

  public static void copyToClipboard(Context context, String label, String content,
                                     String msg) {
    ClipboardManager clipboard = (ClipboardManager) context
        .getSystemService(Activity.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText(label, content);
    clipboard.setPrimaryClip(clip);
    // msg is only the toast text; label and content go into the plain-text clip.
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  public static void enableHardwareAcceleration(Activity activity) {
    // Applies only on API levels above 15 and skips API 19 exactly, e.g. API 16 gets the flag but
    // API 19 does not; a null activity is ignored.
    if (activity != null && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT &&
        Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      activity.getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
  }

  /**
   * Keeps the activity's window out of screenshots and the recent-apps preview.
   */
  public static void setSecureFlag(Activity activity) {
    if (activity != null) {
      activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
          WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  public static void syncCookies(WebView webView, String url) {
    // Allows cookies for file-scheme URLs globally and, from Lollipop on, third-party cookies for
    // this WebView, before the parsed cookies are copied in.
    CookieManager.setAcceptFileSchemeCookies(true);
    CookieManager cookieManager = CookieManager.getInstance();
    if (webView != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        cookieManager.setAcceptThirdPartyCookies(webView, true);
      }
    }
    List<HttpCookie> cookies = CookieParser.getCookies(url);
    if (cookies != null) {
      for (HttpCookie cookie : cookies) {
        // Each cookie is stored under its domain plus path as the URL key, with
        // HttpCookie.toString as the cookie string; a null list copies nothing.
        cookieManager.setCookie(cookie.getDomain() + cookie.getPath(), cookie.toString());
      }
    }
  }

  public static void destroyWebView(WebView webView) {
    // Loading stops and child views are removed before destroy; the WebView must not be used after
    // this call.
    webView.stopLoading();
    webView.removeAllViews();
    webView.destroy();
  }
}
