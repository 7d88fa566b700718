package com.bp;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's wallpaper service for the tests: Robolectric 4.18.1's own WallpaperManager shadow
 * can't load on the SDK 35 jar (it names a class of a later SDK). It keeps the home and lock
 * bitmaps (the home one is its drawable) and the live wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();
    private ComponentName live;

    /** The app's wallpaper set for which (FLAG_SYSTEM or FLAG_LOCK), or null. */
    public static Bitmap getBitmap(int which) {
        WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        return Shadow.<WallpaperManagerShadow>extract(manager).bitmaps.get(which);
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            if ((which & flag) != 0) {
                bitmaps.put(flag, bitmap);
            }
        }
        return 1;
    }

    @Implementation
    protected Drawable getDrawable() {
        Bitmap bitmap = bitmaps.get(WallpaperManager.FLAG_SYSTEM);
        return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    @Implementation
    protected boolean setWallpaperComponent(ComponentName component) {
        live = component;
        return true;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() throws Exception {
        if (live == null) {
            return null;
        }
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo service = context.getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(live), PackageManager.GET_META_DATA);
        return new WallpaperInfo(context, service);
    }
}
