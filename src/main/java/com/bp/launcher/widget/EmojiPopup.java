/*
 * Shows the emoji message through MessagePopup and sends its tap to the home activity. Its show
 * and dismiss events go to an optional PopListener. Subclasses in the package can pass their own
 * message and override onDismissed to act on close.
 */
package com.bp.launcher.widget;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.bp.clean.boostclean.MessagePopup;
import com.bp.launcher.activity.HomeActivity;
import com.bp.listener.PopListener;

import live.wallpaper.glittering.diamond.R;

/**
 * Tells of the emoji packs; a tap closes it and opens the emoji screen. It tells its listener
 * when it shows and closes.
 */
public class EmojiPopup extends MessagePopup {
    protected final Activity activity;
    private PopListener popListener;

    public EmojiPopup(Activity activity) {
        this(activity, activity.getString(R.string.emoji_popup));
    }

    EmojiPopup(Activity activity, String message) {
        super(activity, message);
        this.activity = activity;
        // Set on the popup window, so the listener hears every dismissal.
        getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popListener != null) popListener.onPopDismiss();
                onDismissed();
            }
        });
    }

    @Override
    protected void onTapped() {
        // In any activity other than HomeActivity, the tap opens nothing here.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).openEmoji(false);
        }
    }

    protected void onDismissed() {
    }

    public void setPopListener(PopListener popListener) {
        this.popListener = popListener;
    }

    @Override
    public void show(View parent) {
        super.show(parent);
        // The listener is told only after the popup has been shown.
        if (popListener != null) popListener.onPopShow();
    }
}
