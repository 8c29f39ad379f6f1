package com.melvilia.analytics.agent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time as yyyyMMddHHmmssSSS, e.g. for session ids.
 */
class DateFormatter {

    static CharSequence format(long timeMillis) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(timeMillis));
    }
}
