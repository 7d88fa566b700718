package com.bp.service;

import android.content.Context;

/**
 * Minimal (issue 8): starts the background services the home screen keeps running; the code names
 * none yet.
 */
public class BackgroundServiceStarter {
    public static void start(Context context) {
    }
}
