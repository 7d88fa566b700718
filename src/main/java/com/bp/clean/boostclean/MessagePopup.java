/*
 * Each popup wraps one focusable PopupWindow around a padded TextView. Subclasses pass the text to
 * the constructor and can override onTapped to act after the tap has closed it, or override show
 * to start work once it is on screen.
 */
package com.bp.clean.boostclean;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The home screen's popups: one message in the middle of the screen, closed by a tap.
 */
public class MessagePopup {
    private final PopupWindow popupWindow;

    protected MessagePopup(Activity activity, String message) {
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        // The padding is in pixels, so it looks smaller on denser screens.
        text.setPadding(48, 48, 48, 48);
        // The last argument makes the popup focusable, so it takes the touches and the back key.
        popupWindow = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background set and outside touches enabled, a touch outside the popup dismisses
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, so onTapped runs with it already closed.
                dismiss();
                onTapped();
            }
        });
    }

    /** After a tap has closed the popup. */
    protected void onTapped() {
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
