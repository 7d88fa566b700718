package com.bp.launcher.widget;

import android.app.Activity;


/**
 * Minimal (issue 8 writes the real one): a welcome message on the first launch.
 */
public class FirstLaunchPopup extends EmojiPopup {
    public FirstLaunchPopup(Activity activity) {
        super(activity, "Welcome");
    }
}
