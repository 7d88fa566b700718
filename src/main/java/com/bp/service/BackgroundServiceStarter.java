package com.bp.service;

import android.content.Context;

/**
 * Called on every resume of the home screen to keep its background services running; no such
 * service is named anywhere in the app, so there is none to start.
 */
public class BackgroundServiceStarter {
    public static void start(Context context) {
    }
}
