package com.bp.launcher.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bp.launcher.activity.HomeActivity;
import com.bp.listener.PopListener;

import live.wallpaper.glittering.diamond.R;

/**
 * Tells of the emoji packs; a tap closes it and opens the emoji screen. It tells its listener
 * when it shows and closes.
 */
public class EmojiPopup {
    protected final Activity activity;
    private final PopupWindow popupWindow;
    private PopListener popListener;

    public EmojiPopup(Activity activity) {
        this(activity, activity.getString(R.string.emoji_popup));
    }

    EmojiPopup(Activity activity, String message) {
        this.activity = activity;
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        text.setPadding(48, 48, 48, 48);
        popupWindow = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popListener != null) popListener.onPopDismiss();
                onDismissed();
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                onTapped();
            }
        });
    }

    protected void onTapped() {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).openEmoji(false);
        }
    }

    protected void onDismissed() {
    }

    public void setPopListener(PopListener popListener) {
        this.popListener = popListener;
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        if (popListener != null) popListener.onPopShow();
    }
}
