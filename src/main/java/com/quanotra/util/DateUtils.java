/*
 * Formats dates as text in the "yyyy-MM-dd HH:mm:ss SSS" pattern with a US locale, and gives the
 * number of milliseconds in a second, minute, hour and day.
 */
package com.quanotra.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss SSS", Locale.US);

    /**
     * Each larger unit is built from the one before, so a day is 1000 * 60 * 60 * 24 = 86,400,000
     * ms.
     */
    public static long MILLIS_PER_SECOND = 1000; // 毫秒

    public static long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60; // 毫秒

    public static long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60; // 毫秒

    public static long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24; // 毫秒

    public static String format(Date date) {
        return (DATE_TIME_FORMAT.format(date));
    }

    public static String now() {
        return (format(new Date()));
    }
}
