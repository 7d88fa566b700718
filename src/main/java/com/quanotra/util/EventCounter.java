package com.quanotra.util;

/**
 * Sequence number for tracked events. It is not synchronized; callers increment it directly.
 */
public class EventCounter {

    public static int count = 0;
}
