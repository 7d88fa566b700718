package com.bp.clean.boostclean;

import android.app.Activity;
import android.text.format.Formatter;

/**
 * Minimal (issue 8 writes the real one): tells how much junk a clean removed.
 */
public class CleanPopup extends MessagePopup {
    public CleanPopup(Activity activity, long size) {
        super(activity, "Cleaned: " + Formatter.formatFileSize(activity, size));
    }
}
