package com.bp.core.base.app;

import android.content.Context;
import android.content.res.Resources;

import com.bp.BpApplication;

/**
 * Static access to the application context and its resources, for code that has no Context at
 * hand.
 */
public class AppContext {

    public static Context get() {
        return BpApplication.getInstance();
    }

    public static Resources getResources() {
        return get().getResources();
    }

    public static String getString(int resId) {
        return get().getString(resId);
    }

    /**
     * Looks up a string resource id by its name; 0 when the app defines no such string.
     */
    public static int getStringResId(String name) {
        return getResources().getIdentifier(name, "string", get().getPackageName());
    }
}
