package com.bp.service;

import android.content.Context;

/**
 * Minimal (issue 8): starts the secondary services the home screen keeps running; the code names
 * none yet.
 */
public class SecondaryServiceStarter {
    public static void start(Context context) {
    }
}
