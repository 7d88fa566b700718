package com.bp.util.push;

import android.app.Activity;
import android.content.Intent;

import com.quanotra.util.Logger;

/**
 * Reads the data that a push message carries into the screen it opens: "extData", a JSON string
 * (for type 103 it names the wallpaper's pkgName). Pushes of other types carry nothing this app
 * acts on; they are logged.
 */
public class PushHelper {

    public static String getExtraData(Intent intent) {
        return intent == null ? null : intent.getStringExtra("extData");
    }

    public static void handle(Activity activity, Intent intent) {
        Logger.info("push type " + intent.getIntExtra("type", 0) + " not handled by " + activity.getClass().getSimpleName());
    }
}
