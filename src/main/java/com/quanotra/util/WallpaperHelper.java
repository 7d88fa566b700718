/*
 * Sets wallpapers in three ways: writing a bitmap through WallpaperManager, opening the
 * live-wallpaper preview for one of this app's services, or handing an image file to a gallery or
 * theme app picked by RomUtils checks. setWallpaper fits the bitmap to the window on a new thread
 * before applying it. openPreview records the path and a pending flag in WallpaperStore before
 * launching the preview. getServiceClassName and isPreviewActive both read the running live
 * wallpaper through getActiveServiceName. The path helpers build storage and cache file names from
 * a URL with the app's file name generator.
 */
package com.quanotra.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bp.BpApplication;
import com.bp.callback.WallpaperCallback;
import com.bp.common.utils.ScreenUtils;
import com.bp.core.base.app.AppContext;
import com.bp.core.wallpaper.store.WallpaperStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class WallpaperHelper {

    // 按屏幕宽高比缩放图片并居中裁剪
    private static Bitmap fitBitmapToScreen(final Bitmap bmp) {

        // The window size is the crop target; the log lines below only record screen measurements
        // and change nothing.
        int winWidth = ScreenUtils.getWindowWidth(AppContext.get());
        int winHeight = ScreenUtils.getWindowHeight(AppContext.get());

        Logger.info("wallpaper isAllScreenDevice" + ScreenUtils.isAllScreenDevice(AppContext.get()));
        Logger.info("wallpaper getWindowWidth" + ScreenUtils.getWindowWidth(AppContext.get()));
        Logger.info("wallpaper get src WindowHeight" + ScreenUtils.getWindowHeight(AppContext.get()));
        Logger.info("wallpaper getSystemPreDefStatusBarHeight=" + ScreenUtils.getSystemPreDefStatusBarHeight());
        Logger.info("wallpaper getNavigationHeight=" + ScreenUtils.getNavigationHeight(AppContext.get()));

        Logger.info("wallpaper winWidth X winHeight=" + winWidth + " X " + winHeight);

        int srcWidth = bmp.getWidth();
        int srcHeight = bmp.getHeight();
        Logger.info("wallpaper  srcWidth X srcHeight=" + srcWidth + " X " + srcHeight);

        float winRatio = winWidth / (winHeight * 1.0f);
        float srcRatio = srcWidth / (srcHeight * 1.0f);
        Logger.info("wallpaper  winRatio X srcRatio=" + winRatio + " X " + srcRatio);

        // Ratios within 0.1 of each other count as a match, and the bitmap is returned without
        // scaling or cropping, so it can differ slightly from the window size.
        if (Math.abs(winRatio - srcRatio) < 0.1f) {
            return bmp;
        } else {

            try {
                float scale;
                // The source is scaled so that one side equals the window and the other overflows.
                // A source narrower than the window matches widths and is cropped top and bottom;
                // a wider one matches heights and is cropped left and right.
                if (srcRatio < winRatio) {
                    scale = srcWidth / Float.valueOf(winWidth);
                    Logger.info("wallpaper scale=" + scale);
                } else {
                    scale = srcHeight / Float.valueOf(winHeight);
                    Logger.info("wallpaper scale=" + scale);
                }

                // Rounding keeps the matched side at the window size; a float just below it would
                // otherwise truncate one pixel short and make the crop below throw.
                int newWidth = Math.round(srcWidth / scale);
                int newHeight = Math.round(srcHeight / scale);
                Logger.info("wallpaper  newWidth X newHeight=" + newWidth + " X " + newHeight);

                // For example, a 1920x1080 source on a 1080x2340 window: srcRatio 1.778 exceeds
                // winRatio 0.4615, so scale = 1080/2340 = 0.4615. The scaled bitmap is 4160x2340,
                // and the crop starts at x = (4160 - 1080) / 2 = 1540.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
                if (srcRatio < winRatio) {
                    int drawOffset = newHeight - winHeight;
                    Logger.info("wallpaper drawoffset from Y left X top=0 X " + drawOffset / 2);
                    return Bitmap.createBitmap(scaledBitmap, 0, drawOffset / 2, winWidth, winHeight, null, false);
                } else {
                    int drawOffset = newWidth - winWidth;
                    Logger.info("wallpaper drawoffset from X left X top=" + drawOffset / 2 + " X 0");
                    return Bitmap.createBitmap(scaledBitmap, drawOffset / 2, 0, winWidth, winHeight, null, false);
                }
            } catch (Exception e) {
                // Any failure in scaling or cropping falls back to the unmodified source bitmap.
                e.printStackTrace();
                return bmp;
            }
        }
    }

    public static String getImagePath(String url){
        // Joins the app storage dir and the generated name for the URL, with no extension.
        // getImageFilePath uses the external cache and appends ".png", so the two give different
        // files for one URL.
        return BpApplication.storageDir + "/" + BpApplication.fileNameGenerator.generate(url);
    }
    
    public static String getImageFilePath(String url) {
        return getImageCacheDir() + BpApplication.fileNameGenerator.generate(url) + ".png";
    }

    public static String getImageCacheDir() {
        // Ends with "/" so callers can append a file name directly.
        return new File(BpApplication.getInstance().getExternalCacheDir(), "imgs")
                .getAbsolutePath() + "/";
    }

    // 与当前正在运行的服务名相同时，换用另一个服务名
    public static String getServiceClassName(Context context, int wallpaperType) {
        // The service alternates with the active one, because a service name that is already the
        // active wallpaper would not be applied again. For wallpaperType 3 the video service names
        // are used, and any other wallpaperType gets the LivewWallpaperService names.
        if (wallpaperType == 3) {
            String activeServiceName = getActiveServiceName(context);
            // Null here means the current wallpaper is not a live wallpaper from this package, so
            // the first name is used.
            if (TextUtils.isEmpty(activeServiceName)) {
                return "com.bp.service.VideoWallpaperService";
            } else {
                if (Objects.equals(activeServiceName, "com.bp.service.VideoWallpaperService")) {
                    return "com.bp.service.VideoWallpaperService2";
                } else {
                    return "com.bp.service.VideoWallpaperService";
                }
            }
        } else {
            String activeServiceName = getActiveServiceName(context);
            if (TextUtils.isEmpty(activeServiceName)) {
                return "com.bp.wallpaper.LivewWallpaperService";
            } else {
                if (Objects.equals(activeServiceName, "com.bp.wallpaper.LivewWallpaperService")) {
                    return "com.bp.wallpaper.LivewWallpaperService1";
                } else {
                    return "com.bp.wallpaper.LivewWallpaperService";
                }
            }

        }
    }

    public static String getActiveServiceName(Context context) {
        // getWallpaperInfo is null for a static image wallpaper, and a live wallpaper from another
        // package also yields null, so only this app's service names come back.
        final WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (wallpaperInfo == null) {
            return null;
        }
        if (wallpaperInfo.getPackageName().equals(context.getPackageName())) {
            return wallpaperInfo.getServiceName();
        }
        return null;
    }

    public static boolean isPreviewActive(Context context, @Nullable String previewWallpaperService) {
        final String activeServiceName = WallpaperHelper.getActiveServiceName(context);
        Logger.debug("set wallpaper : runServiceName = " + activeServiceName + ",previewService = " + previewWallpaperService);
        // False whenever no preview name is given; otherwise true only when that exact service is
        // this app's running live wallpaper.
        if (previewWallpaperService != null) {
            return previewWallpaperService.equals(activeServiceName);
        } else {
            return false;
        }
    }

    public static void openPreview(Context context, String className, @Nullable String wallpaperPath) {
        // The preview's engine shows the file stored here; it stays pending until applied.
        WallpaperStore.getInstance(context).setAppliedPath(true, wallpaperPath);
        WallpaperStore.getInstance(context).setPending(true);
        final WallpaperPreviewLauncher previewLauncher = new WallpaperPreviewLauncher(context);

        previewLauncher.launch(true, context.getPackageName(), className, wallpaperPath);

    }

    public static void setWallpaper(final Context context, final Bitmap bmp, final WallpaperCallback callback,
            final WallpaperTarget wallpaperTarget) {
        // A missing argument returns quietly without calling the callback.
        if (null == context || null == bmp || null == callback) {
            return;
        }

        // Each call starts its own thread, and the callback runs on that thread rather than the
        // caller's, so UI work in it has to be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final WallpaperManager wallpaperManager = WallpaperManager
                        .getInstance(context.getApplicationContext());
                try {
                    if (wallpaperManager != null) {

                        Bitmap bitmap = fitBitmapToScreen(bmp);

                        // From API 24 (N) the flags choose the home or lock screen, and HOME_LOCK
                        // writes the same bitmap twice, once per flag. Below N the target is
                        // ignored and the single-argument setBitmap is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (WallpaperTarget.HOME.equals(wallpaperTarget)) {
                                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                            } else if (WallpaperTarget.LOCK.equals(wallpaperTarget)) {
                                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                            } else if (WallpaperTarget.HOME_LOCK.equals(wallpaperTarget)) {
                                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                            }
                        } else {
                            wallpaperManager.setBitmap(bitmap);
                        }
                        // Success is reported once the setBitmap calls return; any exception from
                        // fitting or setting reports failure instead.
                        callback.onSetWallpaperSuccess();
                    } else {
                        callback.onSetWallpaperFailure();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                    callback.onSetWallpaperFailure();
                }

            }
        }).start();

    }

    public static void openWallpaperPicker(final Activity activity, final String wallpaperPath,
            final String authority) {
        // A missing activity, path or authority returns quietly.
        if (activity == null || TextUtils.isEmpty(wallpaperPath) || TextUtils.isEmpty(authority)) {
            return;
        }
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        // The content URI for the file comes from WallpaperUris with the given authority.
        Uri uri = WallpaperUris.getUri(activityWeakReference.get(), wallpaperPath, authority);

        if (RomUtils.isHuawei()) {
            Logger.info("set wallpaper : isHuawei");
            ComponentName componentName = new ComponentName
                    ("com.android.gallery3d", "com.android.gallery3d.app.Wallpaper");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.setComponent(componentName);
            // The result arrives in the activity's onActivityResult with request code 100.
            activityWeakReference.get().startActivityForResult(intent, 100);
        } else if (RomUtils.isXiaomi()) {
            Logger.info("Set wallpaper : isXiaomi");
            ComponentName componentName = new ComponentName("com.android.thememanager",
                    "com.android.thememanager.activity.WallpaperDetailActivity");
            Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.setComponent(componentName);
            activityWeakReference.get().startActivityForResult(intent, 100);
        } else {
            // When neither RomUtils check matches, an unchecked RuntimeException without a message
            // reaches the caller.
            throw new RuntimeException();
        }
    }
}
