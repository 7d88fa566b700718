/*
 * Runs on the UI thread to show the mobile-data dialog. It stores the dialog in the fragment's
 * dialog field so the fragment can dismiss it later.
 */
package com.bp.launcher.fragment;

import com.quanotra.util.AppUtils;

class ShowDialogTask implements Runnable {

    final RefreshTask refreshTask;
    final boolean iconsNeedUpdate;
    final boolean wallpapersNeedUpdate;

    ShowDialogTask(RefreshTask refreshTask, boolean iconsNeedUpdate, boolean wallpapersNeedUpdate) {
        this.refreshTask = refreshTask;
        this.iconsNeedUpdate = iconsNeedUpdate;
        this.wallpapersNeedUpdate = wallpapersNeedUpdate;
    }

    @Override
    public void run() {
        NotifyFragmentNew fragment = refreshTask.fragment;
        // The dialog's action fetches the loaders that the RefreshTask found stale.
        fragment.dialog = AppUtils.showMobileDataDialog(fragment.context, new Runnable() {
            @Override
            public void run() {
                refreshTask.applyLoaded(iconsNeedUpdate, wallpapersNeedUpdate);
            }
        });
    }
}
