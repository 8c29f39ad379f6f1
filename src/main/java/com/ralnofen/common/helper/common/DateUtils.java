/*
 * Turns timestamps into a short relative age label or a formatted date string, reading the current
 * clock on each call.
 */
package com.ralnofen.common.helper.common;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

  private static final long MINUTE_MILLIS = 60000L;
  private static final long HOUR_MILLIS = 3600000L;
  private static final long DAY_MILLIS = 86400000L;

  public static String timeAgo(long time) {
    // Values below 10^12 are taken as seconds and scaled, e.g. 5,000 becomes 5,000,000; zero or
    // negative input then returns null.
    if (time < 1000000000000L) {
      // if timestamp given in seconds, convert to millis
      time *= 1000;
    }

    if (time <= 0) {
      return null;
    }

    final long now = now();
    if (time > now) {
      return "now";
    }

    final long diff = now - time;
    // Buckets truncate, e.g. a diff of 5,400,000 ms is past 60 minutes but under 24 hours, so it
    // gives 5400000 / 3600000 = 1 and "1h".
    if (diff < MINUTE_MILLIS) {
      return "now";
    } else if (diff < MINUTE_MILLIS * 60) {
      return diff / MINUTE_MILLIS + "m";
    } else if (diff < HOUR_MILLIS * 24) {
      return diff / HOUR_MILLIS + "h";
    } else {
      return diff / DAY_MILLIS + "d";
    }
  }

  private static long now() {
    return System.currentTimeMillis();
  }

  public static CharSequence formatDate(long timestamp) {
    // Replacing the am/pm symbols prints lowercase markers, e.g. "9:05pm"; a new formatter is
    // built on every call.
    SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy h:mmaa", Locale.getDefault());

    DateFormatSymbols symbols = new DateFormatSymbols();
    symbols.setAmPmStrings(new String[]{"am", "pm"});
    dateFormat.setDateFormatSymbols(symbols);


    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(timestamp);
    return dateFormat.format(cal.getTime());
  }

}
