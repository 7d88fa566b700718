/*
 * Full-screen popup that offers one recommended app when the user leaves. showPopWindow builds it
 * from pre-loaded icon and preview bitmaps and shows it centred over the anchor's window. Each
 * button first dismisses the popup and then calls the PopListener. isShow guards against a second
 * copy and lets dismiss be called at any time.
 */
package com.bp.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bp.model.RecommendModel;
import com.quanotra.util.Logger;

import live.wallpaper.glittering.diamond.R;

/**
 * The recommendation shown when leaving the gallery: an app's icon and preview with "cancel"
 * (leave) and "download". Either button closes it first.
 */
public class ExitRecomDialog {

    public interface PopListener {
        void onCancelClick();

        void onDownloadClick();
    }

    private final PopListener listener;
    /**
     * Null until the first show, and replaced with a new window on each later show.
     */
    private PopupWindow popupWindow;

    public ExitRecomDialog(PopListener listener) {
        this.listener = listener;
    }

    public void showPopWindow(Activity activity, View anchor, RecommendModel model, Bitmap icon, Bitmap preview) {
        // A null anchor, or a popup still on screen, makes the call do nothing, so repeated back
        // presses do not stack popups.
        if (anchor == null || isShow()) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_exit_recom, null, false);
        ((ImageView) contentView.findViewById(R.id.iv_recom_icon)).setImageBitmap(icon);
        ((ImageView) contentView.findViewById(R.id.iv_recom_preview)).setImageBitmap(preview);
        // MATCH_PARENT both ways makes it cover the whole window, and the transparent
        // ColorDrawable keeps the layout's own look.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        contentView.findViewById(R.id.tv_recom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener can finish the activity or
                // start another screen with the popup already gone.
                dismiss();
                listener.onCancelClick();
            }
        });
        contentView.findViewById(R.id.tv_recom_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onDownloadClick();
            }
        });
        // showAtLocation can throw if the anchor's window is no longer attached; that is logged,
        // and the popup simply does not appear.
        try {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } catch (RuntimeException e) {
            Logger.error(e);
        }
    }

    /**
     * True only while a window exists and is on screen; after dismiss the stale window stays but
     * reports not showing.
     */
    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShow()) {
            popupWindow.dismiss();
        }
    }
}
