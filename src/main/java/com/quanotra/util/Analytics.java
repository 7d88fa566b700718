package com.quanotra.util;

import com.bp.tracker.EventTracker;

/**
 * Event reporting: each event is written to the log through Logger and sent to the server through
 * EventTracker.
 */
public class Analytics {

    /**
     * Records one event. label may be null.
     *
     * @param category event category, e.g. "LWP_MainPage"
     * @param action   event action, e.g. "Help_Click"
     * @param label    event label, often a package name
     * @param value    numeric value
     */
    public static void logEvent(String category, String action, String label, long value) {
        Logger.info("[analytics] category=" + category + ", action=" + action + ", label=" + label
                + ", value=" + value);
        EventTracker.track(category, action, label, value);
    }
}
