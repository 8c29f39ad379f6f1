/*
 * Keeps one static Application, set by setApplication, and uses it for every resource, string and
 * screen-size lookup. Those helpers throw a NullPointerException if they run before it is set. The
 * other helpers take an explicit Context or work on plain values: null-tolerant string and
 * collection checks, slash trimming, dp/px conversion, activity starts that only log a missing
 * target through Logger, quiet closing, and elapsed-time formatting.
 */
package com.ralnofen.common.helper.common;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;

import java.io.Closeable;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds the application context and offers resource, screen, string, collection, URL and intent
 * helpers on it. setApplication must run first, from the Application's onCreate.
 */
public class CommonUtils {

  private static final String TAG = "CommonUtils";
  /**
   * Read by every resource helper below without a null check.
   */
  private static Application application;

  public static void setApplication(Application app) {
    application = app;
  }

  public static Application getApplication() {
    return application;
  }

  public static boolean isNullOrBlank(String string) {
    return StringUtils.isBlank(string);
  }

  public static boolean isNullOrEmpty(String string) {
    // Only null or length 0 counts; "  " is not empty here.
    return string == null || string.length() == 0;
  }

  public static boolean areEqual(String first, String second) {
    // Two nulls count as equal; a null and a non-null never do.
    return first == null ? second == null : first.equals(second);
  }

  public static boolean isCollectionEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  public static boolean isEmpty(Collection<?> collection) {
    return isCollectionEmpty(collection);
  }

  public static String getString(int resId) {
    return application.getString(resId);
  }

  public static String getString(int resId, Object... formatArgs) {
    return application.getString(resId, formatArgs);
  }

  public static int getDimensionPixelSize(int resId) {
    return application.getResources().getDimensionPixelSize(resId);
  }

  public static int getDimension(int resId) {
    // The float dimension is cut toward zero, so 12.7 px becomes 12, where getDimensionPixelSize
    // would round it.
    return (int) application.getResources().getDimension(resId);
  }

  public static int getColor(int resId) {
    return ContextCompat.getColor(application, resId);
  }

  public static int getInteger(int resId) {
    return application.getResources().getInteger(resId);
  }

  public static Drawable getDrawable(int resId) {
    return ContextCompat.getDrawable(application, resId);
  }

  public static int getScreenWidth() {
    return application.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight() {
    return application.getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * Returns 0 when the platform has no status bar height resource.
   */
  public static int getStatusBarHeight(Context context) {
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier returns 0 when no such resource exists, which is why the test is > 0.
    return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
  }

  public static int dpToPx(int dp, Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5, which Math.round
    // makes 28.
    return Math.round(dp * metrics.density);
  }

  public static int pxToDp(int px, Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Density is a float, so this is float division. For example, 30 px at density 2.75 is about
    // 10.9, which rounds to 11.
    return Math.round(px / metrics.density);
  }

  public static String removeLeadingSlash(String path) {
    // Strips only one slash, so "//a" becomes "/a"; null comes back unchanged.
    if (path != null && path.startsWith("/")) {
      return path.substring(1);
    }
    return path;
  }

  public static String addTrailingSlash(String url) {
    // Null is returned unchanged rather than becoming "null/".
    if (url != null && !url.endsWith("/")) {
      return url + "/";
    }
    return url;
  }

  public static boolean isValidEmail(String email) {
    // The address is trimmed before matching, so surrounding spaces still pass.
    return !isNullOrBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
  }

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager and no active network both read as offline.
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /**
   * Starts the activity for a result with request code 0; a missing target is only logged.
   */
  public static void startActivityForResultSafely(Activity activity, Intent intent) {
    try {
      // The request code is always 0, so onActivityResult cannot tell such starts apart by code.
      activity.startActivityForResult(intent, 0);
    } catch (ActivityNotFoundException e) {
      Logger.caughtException(e);
    }
  }

  /**
   * Starts the activity; a missing target is only logged.
   */
  public static void startActivitySafely(Activity activity, Intent intent) {
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.caughtException(e);
    }
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (Exception e) {
      // Any failure while closing is logged at debug level and swallowed.
      Logger.debug(TAG, "close failed: " + e.getMessage());
    }
  }

  /**
   * Hash of the string folded per code point as equalsIgnoreCase compares, so strings that are
   * equal ignoring case share it; 0 for null.
   */
  public static int hashIgnoreCase(String value) {
    if (value == null) {
      return 0;
    }
    int h = 0;
    for (int i = 0; i < value.length(); ) {
      int cp = value.codePointAt(i);
      // Upper-casing and then lower-casing folds letters as equalsIgnoreCase does. For "Ab", h is
      // 97 and then 31*97+98 = 3105, and "aB" gives the same value. Long strings wrap the int
      // silently, as String.hashCode does.
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
      // Steps by one or two chars, so a surrogate pair is folded as a single code point.
      i += Character.charCount(cp);
    }
    return h;
  }

  /**
   * Whether the touch lies inside the view's visible area on screen.
   */
  public static boolean isTouchInView(View view, MotionEvent event) {
    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);
    // Raw coordinates are used because getX and getY would be relative to the view that received
    // the event.
    return rect.contains((int) event.getRawX(), (int) event.getRawY());
  }

  /**
   * Time since startNanos (a System.nanoTime value) in milliseconds, e.g. "125 ms".
   */
  public static String formatElapsedTime(long startNanos) {
    // nanoTime differences do not move when the wall clock is changed. toMillis cuts off the
    // remainder, so 125,900,000 ns gives 125.
    long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
    return String.format(Locale.ENGLISH, "%d ms", elapsed);
  }
}
