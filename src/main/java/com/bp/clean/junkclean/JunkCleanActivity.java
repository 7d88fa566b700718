package com.bp.clean.junkclean;

import android.content.Context;

import com.bp.clean.boostclean.BoostCleanActivity;

import java.io.File;

import live.wallpaper.glittering.diamond.R;

/**
 * The left page's junk clean: empties the caches this app can reach, then returns the cleaned
 * size in bytes as the cleansize extra.
 */
public class JunkCleanActivity extends BoostCleanActivity {
    @Override
    protected long free(Context context) {
        return clean(context);
    }

    @Override
    protected int workingText() {
        return R.string.junk_working;
    }

    /** Deletes what the app's internal and external cache folders hold; the bytes deleted. */
    public static long clean(Context context) {
        long size = deleteContents(context.getCacheDir());
        File[] external = context.getExternalCacheDirs();
        if (external != null) {
            for (File dir : external) {
                size += deleteContents(dir);
            }
        }
        return size;
    }

    private static long deleteContents(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += deleteContents(file);
                long length = file.isFile() ? file.length() : 0;
                if (file.delete()) {
                    size += length;
                }
            }
        }
        return size;
    }
}
