package com.bp.launcher.widget;

import android.app.Activity;

import com.bp.launcher.activity.HomeActivity;

import live.wallpaper.glittering.diamond.R;

/**
 * The welcome on the first launch; a tap closes it, and once it is closed the home screen shows
 * the emoji popup (message 32).
 */
public class FirstLaunchPopup extends EmojiPopup {
    public FirstLaunchPopup(Activity activity) {
        super(activity, activity.getString(R.string.first_launch_welcome));
    }

    @Override
    protected void onTapped() {
    }

    @Override
    protected void onDismissed() {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getHandler().sendEmptyMessage(32);
        }
    }
}
