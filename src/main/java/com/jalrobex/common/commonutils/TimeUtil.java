/*
 * Formats epoch milliseconds for display in the device's default time zone.
 */
package com.jalrobex.common.commonutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class TimeUtil {

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm" (local time). */
    public static String getDateTime(long millis) {
        // A new SimpleDateFormat is made on each call, so threads never share one; the class is
        // not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
