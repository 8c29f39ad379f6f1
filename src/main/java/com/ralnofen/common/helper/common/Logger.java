package com.ralnofen.common.helper.common;

import android.util.Log;

/**
 * Wrapper over android.util.Log. Nothing is logged while the flag is off.
 */
public class Logger {

  private static final String TAG = "Logger";
  private static final boolean enabled = true;

  public static boolean isEnabled() {
    return enabled;
  }

  public static void debug(String tag, String message) {
    if (enabled) {
      Log.d(tag, String.valueOf(message));
    }
  }

  public static void verbose(String tag, String message) {
    if (enabled) {
      Log.v(tag, String.valueOf(message));
    }
  }

  public static void error(String tag, String message) {
    if (enabled) {
      Log.e(tag, String.valueOf(message));
    }
  }

  public static void error(String tag, String message, Throwable throwable) {
    if (enabled) {
      Log.e(tag, String.valueOf(message), throwable);
    }
  }

  /**
   * Logs an exception that the caller could not handle.
   */
  public static void logException(Throwable throwable) {
    if (enabled) {
      Log.e(TAG, "exception", throwable);
    }
  }

  /**
   * Logs an exception that the caller caught and recovered from.
   */
  public static void caughtException(Throwable throwable) {
    if (enabled) {
      Log.w(TAG, "caught exception", throwable);
    }
  }
}
