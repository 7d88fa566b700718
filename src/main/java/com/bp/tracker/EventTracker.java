/*
 * Builds one TrackEvent from the caller's category, action, label and value, plus session, device,
 * app and time details. It then sends the event on a background executor through
 * SendTrackEventTask. Any exception while building the event or starting the task is printed, so
 * track never throws to its caller.
 */
package com.bp.tracker;

import com.bp.BpApplication;
import com.quanotra.util.AppUtils;
import com.quanotra.util.DateUtils;
import com.quanotra.util.EventCounter;
import com.quanotra.util.ExecutorHolder;
import com.quanotra.util.Logger;
import com.quanotra.util.Prefs;

public class EventTracker {

    private static String versionName() {
        try {
            // For example, version name 1.2 with code 5 gives "V1.2.5". A lookup failure yields an
            // empty string.
            return "V" + AppUtils.getVersionName(BpApplication.getApp()) + "." + AppUtils.getVersionCode(BpApplication.getApp());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void track(String category, String action, String label, long value) {
        try {
            TrackEvent event = new TrackEvent();
            // A missing session id is sent as "sid-none", and a missing first-start time below is
            // sent as "0".
            event.setSid(Prefs.getString(BpApplication.getApp(), "sid", "sid-none"));
            // Post-increment: the event takes the counter's current value, and the counter then
            // moves on by one.
            event.setIndex(EventCounter.count++);
            event.setCategory(category);
            event.setAction(action);
            event.setLabel(label);
            event.setValue(value);
            event.setAid(AppUtils.getAndroidId());
            event.setGid(AppUtils.getAdId(BpApplication.getApp()));
            event.setPkgName(AppUtils.getPackageNameSafe(BpApplication.getApp()));
            event.setAppVersion(versionName());
            event.setCreateTime(DateUtils.now());
            event.setLanguage(AppUtils.getLocaleName());
            event.setInstallTime(Prefs.getString(BpApplication.getApp(), "First_start_time", "0"));
            Logger.debug("[event-tracker] step :" + event.toString());
            new SendTrackEventTask(event).executeOnExecutor(ExecutorHolder.getExecutor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
