/*
 * Decides, on ExecutorHolder's executor, whether the fragment's icon and wallpaper loaders fetch.
 * Both loaders are prepared and asked needsUpdate. If either is stale, Wi-Fi fetches at once. On
 * mobile data, ShowDialogTask is posted to the UI thread when the net check interval has passed
 * since net_last_check_time; otherwise the fetch happens only when the can_load_mobie pref is
 * true. With neither connection, nothing is fetched.
 */
package com.bp.launcher.fragment;

import com.quanotra.util.AppUtils;
import com.quanotra.util.ContextUtil;
import com.quanotra.util.Prefs;

class RefreshTask implements Runnable {

    final NotifyFragmentNew fragment;

    RefreshTask(NotifyFragmentNew fragment) {
        this.fragment = fragment;
    }

    /**
     * Fetches only the loaders flagged as stale. ShowDialogTask passes this call to the
     * mobile-data dialog as its action.
     */
    final void applyLoaded(boolean hasIcon, boolean hasWallpaper) {
        if (hasIcon) {
            fragment.iconLoader.fetch();
        }
        if (hasWallpaper) {
            fragment.wallpaperLoader.fetch();
        }
    }

    @Override
    public void run() {
        try {
            if (fragment.iconLoader == null || fragment.wallpaperLoader == null) {
                return;
            }
            fragment.iconLoader.prepare();
            boolean hasIcon = fragment.iconLoader.needsUpdate();
            fragment.wallpaperLoader.prepare();
            boolean hasWallpaper = fragment.wallpaperLoader.needsUpdate();
            if (hasIcon || hasWallpaper) {
                if (ContextUtil.isWifiConnected(fragment.context)) {
                    applyLoaded(hasIcon, hasWallpaper);
                } else if (ContextUtil.isMobileConnected(fragment.context)) {
                    long lastCheckTime = Prefs.getLong(fragment.getContext(), "net_last_check_time", 0L);
                    boolean checkDue = System.currentTimeMillis() - lastCheckTime > AppUtils.getNetCheckInterval();
                    boolean canLoadData = Prefs.getBoolean(fragment.getContext(), "can_load_mobie", false);
                    if (checkDue) {
                        if(fragment.activity != null){
                            fragment.activity.runOnUiThread(new ShowDialogTask(this, hasIcon, hasWallpaper));
                        }
                    } else {
                        if (canLoadData) {
                            applyLoaded(hasIcon, hasWallpaper);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
