/*
 * Each call asks the ActivityManager for a fresh MemoryInfo snapshot, so two calls may see
 * different values.
 */
package com.bp.core.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory, in bytes.
 */
public class MemoryUtils {
    private static ActivityManager.MemoryInfo info(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        return info(context).totalMem;
    }

    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = info(context);
        // Used is total minus available: 4 GB total with 1.5 GB available gives 2.5 GB.
        return info.totalMem - info.availMem;
    }
}
