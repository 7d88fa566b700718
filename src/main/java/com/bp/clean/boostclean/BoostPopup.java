package com.bp.clean.boostclean;

import android.app.Activity;
import android.text.format.Formatter;

/**
 * Minimal (issue 8 writes the real one): tells how much memory a boost freed.
 */
public class BoostPopup extends MessagePopup {
    public BoostPopup(Activity activity, long size) {
        super(activity, "Boosted: " + Formatter.formatFileSize(activity, size) + " freed");
    }
}
