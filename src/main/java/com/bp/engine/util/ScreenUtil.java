package com.bp.engine.util;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bp.launcher.model.App;

import live.wallpaper.glittering.diamond.R;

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

    /** A launch animation that scales up from the given view; none without a view. */
    public static Bundle makeActivityOptions(View view) {
        if (view == null) {
            return null;
        }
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

    /** Starts the app's launcher activity in its own task. */
    public static Intent getLaunchIntent(App app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(app._packageName, app._className));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * Starts the app, scaling up from the tapped view when there is one; this launcher's own
     * package is never started, and a start failure shows the uninstalled-app toast.
     */
    public static void launchApp(Context context, App app, View view) {
        if (app != null && !context.getPackageName().equals(app._packageName)) {
            try {
                context.startActivity(getLaunchIntent(app), makeActivityOptions(view));
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast(context, R.string.toast_app_uninstalled);
            }
        }
    }
}
