/*
 * Shows a full-screen version-update popup with update-now and later choices. The constructor
 * inflates the layout and builds the PopupWindow at once; showPopWindow centres it on the parent
 * view's window and queues a 15000 ms auto-dismiss. Update-now opens the store page for this app's
 * own package name and then closes the popup; later, or a tap on the content view that no child
 * handles, only closes it. Each close goes through dismiss, which leaves the popup alone once an
 * Activity context is finishing or destroyed.
 */
package com.bp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quanotra.util.AppUtils;
import com.quanotra.util.Logger;

import live.wallpaper.glittering.diamond.R;

public class PopVersionUpdate{
    private PopupWindow popupWindow;
    private View      contentView;
    private Context   context;
    /**
     * Raised by one on each successful show; the delayed task compares it with the value it
     * captured, so only the newest showing's timer closes the popup.
     */
    private int       showCount;

    public PopVersionUpdate(Context context) {
        this.context = context;
        initPopupWindow();
    }

    public void dismiss() {
        try {
            // Any other kind of context skips this check and goes straight to dismissing.
            if (context != null && context instanceof Activity) {
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                    return;
                }
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initPopupWindow() {

        try {
            // Inflated with a null root, so the window size comes only from the PopupWindow below,
            // which matches the parent in both directions.
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_verson, null, false);
            contentView.findViewById(R.id.tv_update_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openPlayStoreApp(context, context.getPackageName());
                    dismiss();
                }
            });
            contentView.findViewById(R.id.tv_later).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Children with their own listeners consume their taps, so this fires only for taps
            // elsewhere on the full-screen content.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // 需要设置一下此参数，点击外边可消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //设置点击窗口外边窗口消失
            popupWindow.setOutsideTouchable(true);
            // 设置此参数获得焦点，否则无法点击
            popupWindow.setTouchable(true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示popupWindow，传入popupWindow需要依靠的view
     */
    public void showPopWindow(View parentView) {
        try {
            Logger.debug("show loading pop start");
            // A null popupWindow here means construction failed in initPopupWindow.
            if (context == null || parentView == null || popupWindow == null ) {
                Logger.debug("show loading pop check params context=" + context + "| parentview=" + parentView);
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                Logger.debug("show loading pop is showing");
                // A second call while the popup is visible neither shows it again nor restarts the
                // timer.
                return;
            }
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            // Auto-dismiss after 15000 ms, unless the popup was shown again since; that later
            // showing keeps its own 15000 ms.
            final int showing = ++showCount;
            parentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showing == showCount) {
                        dismiss();
                    }
                }
            },15000);
            Logger.debug("show loading pop end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
