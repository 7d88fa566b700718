/*
 * Thin wrappers that forward image loads to the ImageLoaderManager singleton. The first two
 * methods take the caller's Context and print any exception instead of throwing. The background
 * and thumbnail methods use the application context and let exceptions propagate to the caller.
 */
package com.quanotra.util;

import android.content.Context;
import android.widget.ImageView;

import com.bp.BpApplication;
import com.bp.core.base.image.ImageLoaderManager;

import live.wallpaper.glittering.diamond.R;

public class ImageLoadUtils {

    public static void loadImage(Context context, ImageView imageView, String url) {
        try {
            ImageLoaderManager.getInstance().loadImage(context, imageView, url);// 加载图片
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageWithFallback(Context context, ImageView imageView, String url,
            int placeholder) {
        // Only this method checks for a null ImageView; in that case it returns without calling
        // the loader.
        if (imageView == null) {
            return;
        }
        try {
            ImageLoaderManager.getInstance().loadImageWithFallback(context, imageView, url, placeholder);// 加载图片
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void loadBackground(ImageView imageView, String url) {
        // Passes default_app_bg as both drawable arguments.
        ImageLoaderManager.getInstance()
                .loadBackground(BpApplication.getAppContext(), url, imageView, R.drawable.default_app_bg,
                        R.drawable.default_app_bg, true);
    }

    public static void loadThumbnail(ImageView imageView, String url) {
        ImageLoaderManager.getInstance()
                .loadThumbnail(BpApplication.getAppContext(), url, imageView, true);
    }

}
