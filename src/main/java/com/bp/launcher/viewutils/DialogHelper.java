package com.bp.launcher.viewutils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The launcher's dialogs.
 */
public class DialogHelper {

    /** A title and message with OK and Cancel; OK runs onPositive. */
    public static MaterialDialog showConfirmDialog(Context context, String title, String content,
                                                   MaterialDialog.SingleButtonCallback onPositive) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(onPositive)
                .show();
    }
}
