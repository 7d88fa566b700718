/*
 * Shows short or long toasts from a string resource or plain text. Every call goes through one
 * shared Toast, so a new message replaces the text of the current toast instead of queueing
 * another one. Resource ids are turned into text with AppContext.getString before display.
 */
package com.quanotra.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.bp.core.base.app.AppContext;

public class ToastUtils {

    /**
     * Created on first use with AppContext.get() and kept for the life of the process.
     */
    private static Toast toast;

    public static void showLongToast(@StringRes int resId) {
        showResToast(resId, Toast.LENGTH_LONG);
    }

    public static void showLongText(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showShortToast(@StringRes int resId) {
        showResToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showShortText(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    private static void showResToast(@StringRes int resId, int duration) {
        String text = AppContext.getString(resId);
        showToast(text, duration);
    }

    private static void showToast(CharSequence text, int duration) {
        if (null == toast) {
            toast = Toast.makeText(AppContext.get(), text, duration);
            toast.setText(text);
            toast.setDuration(duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
