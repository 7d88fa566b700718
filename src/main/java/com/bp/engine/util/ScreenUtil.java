package com.bp.engine.util;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * The launcher's small view helpers: toasts, dp sizes, launch animations and showing or hiding a
 * view with a fade.
 */
public class ScreenUtil {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A launch animation that scales up from the given view. */
    public static Bundle makeActivityOptions(View view) {
        return ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
    }

    public static void animateIn(long duration, View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    /** Fades the view out; it keeps its space. */
    public static void animateOut(long duration, View view) {
        animateTo(duration, view, View.INVISIBLE);
    }

    /** Fades the view out and frees its space. */
    public static void animateGone(long duration, View view) {
        animateTo(duration, view, View.GONE);
    }

    private static void animateTo(long duration, final View view, final int visibility) {
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        }).start();
    }
}
