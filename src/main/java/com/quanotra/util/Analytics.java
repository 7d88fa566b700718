package com.quanotra.util;

/**
 * Event reporting. No analytics service is connected, so each event is written to the log through
 * Logger.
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
    }
}
