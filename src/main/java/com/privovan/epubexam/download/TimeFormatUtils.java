/*
 * Turns millisecond values into display strings: a clock-style duration, or a day-month-year date
 * in the device's default locale and time zone.
 */
package com.privovan.epubexam.download;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtils {

  public static String formatDuration(final long millis) {
    String sFormattedTime = String
        .format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS
                .toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours
                    (millis)),
            TimeUnit.MILLISECONDS
                .toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                    .toMinutes(millis)));
    // 3,725,000 ms gives "01:02:05"; 125,000 ms gives "00:02:05", whose zero hours prefix is cut
    // to "02:05".
    return sFormattedTime.startsWith("00") ? sFormattedTime.substring(3) : sFormattedTime;
  }

  public static String formatDate(long date) {
    Date resultDate = new Date(date);
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
    return sdf.format(resultDate);
  }

}
