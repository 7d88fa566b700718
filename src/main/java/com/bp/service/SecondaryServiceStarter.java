package com.bp.service;

import android.content.Context;

/**
 * Called on every resume of the home screen to keep its secondary services running; no such
 * service is named anywhere in the app, so there is none to start.
 */
public class SecondaryServiceStarter {
    public static void start(Context context) {
    }
}
