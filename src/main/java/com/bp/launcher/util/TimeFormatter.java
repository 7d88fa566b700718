package com.bp.launcher.util;

import java.util.Locale;

/** Formats a duration in milliseconds as m:ss. */
public class TimeFormatter {

    public static String formatDuration(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60);
    }
}
