/*
 * Main-thread step queued when a model's download completes. If that model is still the selected
 * page, it passes the preview path and downloaded file to the activity's surface, then hides and
 * resets the progress display.
 */
package com.bp.activity;

import android.view.View;

import com.quanotra.util.Logger;

class ApplyWallpaperRunnable implements Runnable {

    final DownloadTaskListener listener;

    ApplyWallpaperRunnable(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            // Only the selected page's file goes to the surface.
            if (listener.model == listener.activity.getCurrentModel()) {
                listener.activity.applyWallpaperFile(listener.model.wallpaperType, listener.model.getPreviewPath(), listener.model.task.getPath());
                listener.activity.progressLayout.setVisibility(View.GONE);
                listener.activity.resetProgress();
            }
        } catch (Exception e) {
            // Any exception from the surface hand-off is logged instead of reaching the main
            // thread's looper.
            Logger.error(e);
        }
    }
}
