/*
 * Offers null-tolerant string helpers: blank checks, comma joining, parsing with fallbacks and
 * splitting into token lists.
 */
package com.ralnofen.common.helper.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils {
  /**
   * Checks if the string is either {@code null} or contains only whitespace.
   */
  public static boolean isBlank(String string) {
    return string == null || string.trim().length() == 0;
  }

  /**
   * A separator is added only once the builder is non-empty, so an empty leading element vanishes,
   * e.g. ["", "a"] gives "a"; null elements become "null".
   */
  public static String join(Collection<String> contents) {
    if (null == contents || contents.size() == 0) {
      return "";
    }

    final StringBuilder stringBuilder = new StringBuilder();
    for (final String content : contents) {
      if (stringBuilder.length() > 0) {
        stringBuilder.append(",");
      }
      stringBuilder.append(content);
    }
    return stringBuilder.toString();
  }

  public static Boolean parseBooleanOrDefault(String str, Boolean defaultValue) {
    Boolean value = defaultValue;
    // Boolean.parseBoolean does not throw; any text other than "true" in any case gives false,
    // e.g. "yes", so the default applies only to blank input.
    if (!isBlank(str)) {
      try {
        value = Boolean.parseBoolean(str);
      } catch (NumberFormatException e) {
        // Fall through and return default value.
      }
    }
    return value;
  }

  public static int parseIntOrDefault(String str, int defaultValue) {
    int value = defaultValue;
    // Blank or unparsable text gives the default, e.g. " 12" is not blank but parseInt rejects the
    // space.
    if (!isBlank(str)) {
      try {
        value = Integer.parseInt(str);
      } catch (NumberFormatException e) {
        // Fall through and return default value.
      }
    }
    return value;
  }

  public static long parseLongOrDefault(String str, long defaultValue) {
    long value = defaultValue;
    // Only null is checked here, but empty or blank text makes parseLong throw, so it still falls
    // back to the default.
    if (str != null) {
      try {
        value = Long.parseLong(str);
      } catch (NumberFormatException e) {
        // Fall through and return default value.
      }
    }
    return value;
  }

  public static List<String> split(String str, String delim) {
    final List<String> list = new ArrayList<>();
    if (!isBlank(str)) {
      // StringTokenizer treats each character of delim as a separator and skips empty tokens, e.g.
      // "a,,b" with "," gives [a, b].
      StringTokenizer st = new StringTokenizer(str, delim);
      while (st.hasMoreTokens()) {
        list.add(st.nextToken());
      }
    }
    return list;
  }

}
