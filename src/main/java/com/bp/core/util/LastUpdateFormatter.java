package com.bp.core.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * "x minutes ago" for the weather card's last update; empty before the first update.
 */
public class LastUpdateFormatter {
    public static String format(Context context, long time) {
        if (time <= 0) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
