/*
 * Main-thread step that shows a download percentage in the activity's progress bar and label, only
 * while the reporting model is still the selected page, so other pages' downloads never show
 * progress.
 */
package com.bp.activity;

import android.view.View;

class ProgressUpdateRunnable implements Runnable {

    final DownloadTaskListener listener;
    final int progress;

    ProgressUpdateRunnable(DownloadTaskListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (listener.model == listener.activity.getCurrentModel()) {
            listener.activity.progressBar.setProgress(progress);
            listener.activity.progressText.setText(progress + "%");
            listener.activity.progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
