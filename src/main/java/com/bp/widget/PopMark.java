/*
 * Each call to showPopWindow inflates pop_mark into a new full-screen PopupWindow, wires its two
 * buttons and reports the show and the close to the PopMarkListener given through setListener.
 * popupWindow keeps the latest window, so both dismiss() and the guard at the start of
 * showPopWindow can tell whether one is on screen.
 */
package com.bp.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bp.listener.PopMarkListener;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Logger;

import live.wallpaper.glittering.diamond.R;

/**
 * The rating pop-up: "rate" opens the app's store page, "later" closes it. The listener hears when
 * it shows and when it closes, whichever way.
 */
public class PopMark {
    private final Activity activity;
    private PopMarkListener listener;
    private PopupWindow popupWindow;

    public PopMark(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PopMarkListener listener) {
        this.listener = listener;
    }

    public void showPopWindow(View anchor, final String pkg) {
        // Nothing is shown without an anchor, while the activity is finishing, or while a window
        // from an earlier call is still up, so at most one pop-up shows at a time.
        if (anchor == null || activity.isFinishing() || (popupWindow != null && popupWindow.isShowing())) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_mark, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible over the
        // screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        contentView.findViewById(R.id.tv_mark_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPlayStoreApp(activity, pkg);
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_mark_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // onPopDismiss fires on every close of the window, including the two buttons, which both
        // close it through dismiss().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopDismiss();
                }
            }
        });
        // If showAtLocation throws, the error is only logged and onPopShow is skipped.
        try {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            if (listener != null) {
                listener.onPopShow();
            }
        } catch (RuntimeException e) {
            Logger.error(e);
        }
    }

    public void dismiss() {
        // Nothing happens when no window is showing or the activity is already destroyed.
        if (popupWindow != null && popupWindow.isShowing() && !activity.isDestroyed()) {
            popupWindow.dismiss();
        }
    }
}
