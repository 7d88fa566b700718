package com.quanotra.util;

/**
 * Singleton that holds one SchedulerCallback. A later setCallback replaces the earlier one.
 */
public class Scheduler {

    /**
     * Callback registered with the Scheduler. It declares no methods, so callers register it with
     * an empty body.
     */
    public interface SchedulerCallback {
    }

    private static final Scheduler INSTANCE = new Scheduler();

    private SchedulerCallback callback;

    private Scheduler() {
    }

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void setCallback(SchedulerCallback callback) {
        this.callback = callback;
    }
}
