package com.quanotra.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import com.bp.core.base.app.AppContext;

import java.util.List;

public class ActivityUtil {

    private static final long FAST_CLICK_INTERVAL = 500L;

    private static long lastClickTime;

    /**
     * True when the previous call was less than 500 ms ago. Every call records its time, so one
     * timer is shared by all callers.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * True when this app's process is not at foreground importance, i.e. none of its activities
     * is visible to the user.
     */
    public static boolean isBackground() {
        ActivityManager am = (ActivityManager) AppContext.get()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
