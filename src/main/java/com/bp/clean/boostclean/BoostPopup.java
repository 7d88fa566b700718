package com.bp.clean.boostclean;

import android.app.Activity;
import android.text.format.Formatter;

import live.wallpaper.glittering.diamond.R;

/**
 * Tells how much memory a boost freed, or that the phone was already optimal.
 */
public class BoostPopup extends MessagePopup {
    public BoostPopup(Activity activity, long size) {
        super(activity, size <= 0 ? activity.getString(R.string.optimal_now)
                : Formatter.formatFileSize(activity, size) + activity.getString(R.string.boost_released));
    }
}
