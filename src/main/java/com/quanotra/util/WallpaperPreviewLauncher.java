package com.quanotra.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the system live-wallpaper preview for one WallpaperService.
 */
public class WallpaperPreviewLauncher {

    /**
     * Request code of the preview; the caller's onActivityResult handles it.
     */
    public static final int REQUEST_CODE = 10;

    private final Context context;

    public WallpaperPreviewLauncher(Context context) {
        this.context = context;
    }

    /**
     * Starts ACTION_CHANGE_LIVE_WALLPAPER for the service packageName/serviceClassName. If that
     * screen is missing, the generic live-wallpaper chooser is opened instead.
     *
     * @param forResult when true and the Context is an Activity, the preview is started for a
     *                  result with REQUEST_CODE
     * @param wallpaperPath not used here; the service finds its content on its own
     */
    public void launch(boolean forResult, String packageName, String serviceClassName,
                       String wallpaperPath) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(packageName, serviceClassName));
        try {
            start(intent, forResult);
        } catch (ActivityNotFoundException e) {
            Logger.error(e);
            start(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), forResult);
        }
    }

    private void start(Intent intent, boolean forResult) {
        if (context instanceof Activity) {
            if (forResult) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
