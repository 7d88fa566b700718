package com.bp.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Sizes of the whole window and of the system bars, for fitting a wallpaper to the screen.
 */
public class ScreenUtils {

    /** Full screen size, system bars included. */
    private static Point getRealSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getWindowWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getWindowHeight(Context context) {
        return getRealSize(context).y;
    }

    /** A tall screen (18:9 or longer) with no room kept for bars beside the content. */
    public static boolean isAllScreenDevice(Context context) {
        Point size = getRealSize(context);
        return Math.max(size.x, size.y) >= 1.97f * Math.min(size.x, size.y);
    }

    public static int getSystemPreDefStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavigationHeight(Context context) {
        return getSystemDimension("navigation_bar_height");
    }

    private static int getSystemDimension(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
