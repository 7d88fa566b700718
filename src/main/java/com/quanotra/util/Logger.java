package com.quanotra.util;

import android.util.Log;

/**
 * Static logger over android.util.Log with one tag. debug and info lines are written only while
 * debugMode is true; warn and error lines are always written.
 */
public class Logger {

    private static final String TAG = "quanotra";

    /**
     * Debug builds set this to true. Besides enabling debug and info output, callers read it to
     * shorten their timers.
     */
    public static boolean debugMode = false;

    public static void debug(String msg) {
        if (debugMode) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (debugMode) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Writes the throwable's message and stack trace at error level.
     */
    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
