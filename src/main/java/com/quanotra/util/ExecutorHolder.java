/*
 * Hands out one process-wide cached pool: threads are made on demand, reused when free, and
 * dropped after idling.
 */
package com.quanotra.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background Executor for short tasks.
 */
public class ExecutorHolder {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
