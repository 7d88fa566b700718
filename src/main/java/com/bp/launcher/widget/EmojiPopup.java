package com.bp.launcher.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bp.listener.PopListener;

/**
 * Minimal (issue 8 writes the real one): a message popup that tells its listener when it shows
 * and closes.
 */
public class EmojiPopup {
    private final PopupWindow popupWindow;
    private PopListener popListener;

    public EmojiPopup(Activity activity) {
        this(activity, "Emoji");
    }

    EmojiPopup(Activity activity, String message) {
        TextView text = new TextView(activity);
        text.setText(message);
        text.setBackgroundColor(Color.WHITE);
        text.setPadding(48, 48, 48, 48);
        popupWindow = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popListener != null) popListener.onPopDismiss();
            }
        });
    }

    public void setPopListener(PopListener popListener) {
        this.popListener = popListener;
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        if (popListener != null) popListener.onPopShow();
    }
}
