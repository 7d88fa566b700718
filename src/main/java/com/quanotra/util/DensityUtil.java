package com.quanotra.util;

import android.content.Context;

import com.bp.core.base.app.AppContext;

/**
 * dp/px conversions from the display metrics. Results are rounded to the nearest whole pixel or
 * dp.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Same as dpToPx(Context, float), using the application Context.
     */
    public static int dpToPx(float dp) {
        return dpToPx(AppContext.get(), dp);
    }

    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * Screen width in pixels of the application Context's display metrics.
     */
    public static int getScreenWidth() {
        return AppContext.get().getResources().getDisplayMetrics().widthPixels;
    }
}
