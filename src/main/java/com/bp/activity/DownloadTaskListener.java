/*
 * Connects one DownloadTask to the activity. Unless the activity is finishing or destroyed,
 * completion posts ApplyWallpaperRunnable and each progress report posts ProgressUpdateRunnable to
 * the main thread, both carrying this listener's model.
 */
package com.bp.activity;

import com.bp.model.WallpaperModel;

class DownloadTaskListener implements DownloadTask.Listener {

    final ActMainActivity activity;
    final WallpaperModel model;

    DownloadTaskListener(ActMainActivity main, WallpaperModel model) {
        this.activity = main;
        this.model = model;
    }

    @Override
    public void onComplete() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new ApplyWallpaperRunnable(this));
    }

    @Override
    public void onProgress(int progress) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new ProgressUpdateRunnable(this, progress));
    }
}
