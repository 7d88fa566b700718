package com.bp.engine.util;

import android.app.Activity;

import com.bp.launcher.model.Item;

import live.wallpaper.glittering.diamond.R;

/**
 * Starts what a tapped home-screen item stands for: an app item starts its app. Widgets and
 * folders are handled by their own views.
 */
public class ItemLauncher {

    public void launch(Activity activity, Item item) {
        if (item._type == Item.Type.APP && item._intent != null) {
            try {
                activity.startActivity(item._intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                ScreenUtil.showToast(activity, R.string.toast_app_uninstalled);
            }
        }
    }
}
