package com.bp.model;

import com.bp.activity.DownloadTask;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * One page of the wallpaper gallery as the server sends it. type: 0 a wallpaper, 1 a native ad
 * page, 2 a recommended app. wallpaperType: 0 static, 1 Cocos 3D scene (resPath), 2 recommend,
 * 3 video (moviePath). unLock: 0 free, 1 unlocked by a rewarded video, 2 for VIP users only. The
 * download task and the ad are not written to the cached list.
 */
public class WallpaperModel implements NotifyResModel {
    public int id;
    public int type;
    public byte wallpaperType;
    public String pkgName;
    public int unLock;
    public String guidePath;
    public String resPath;
    public String moviePath;
    public boolean isFirstUnLock;
    public transient DownloadTask task;
    public transient UnifiedNativeAd googleAd;

    /** The live file has been downloaded. */
    public boolean hasReady() {
        return task != null && task.state == DownloadTask.STATE_DONE;
    }

    @Override
    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String getTitle() {
        return pkgName;
    }

    @Override
    public String getResId() {
        return String.valueOf(id);
    }

    @Override
    public String getImageUrl() {
        return guidePath;
    }

    /** The picture shown for the page while its live file loads. */
    public String getPreviewPath() {
        return guidePath;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WallpaperModel)) {
            return false;
        }
        WallpaperModel other = (WallpaperModel) o;
        return id == other.id && type == other.type && (pkgName == null ? other.pkgName == null : pkgName.equals(other.pkgName));
    }

    @Override
    public int hashCode() {
        return id * 31 + (pkgName == null ? 0 : pkgName.hashCode());
    }
}
