package com.bp.clean.boostclean;

import android.app.Activity;
import android.text.format.Formatter;

import live.wallpaper.glittering.diamond.R;

/**
 * Tells how much a clean freed, or that there was no junk; the first result of each period.
 */
public class CleanPopup extends MessagePopup {
    public CleanPopup(Activity activity, long size) {
        super(activity, size <= 0 ? activity.getString(R.string.junk_clean_already)
                : activity.getString(R.string.junk_cleaned, Formatter.formatFileSize(activity, size)));
    }
}
