package com.bp.core.base.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads images by URL into views, through Glide.
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /** placeholder is shown while loading and kept when the load fails. */
    public void loadImageWithFallback(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public void loadBackground(Context context, String url, ImageView imageView, int placeholder, int error,
            boolean centerCrop) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url).placeholder(placeholder).error(error);
        (centerCrop ? request.centerCrop() : request).into(imageView);
    }

    /** A quarter-size version is shown first, until the full image is there. */
    public void loadThumbnail(Context context, String url, ImageView imageView, boolean centerCrop) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url).thumbnail(0.25f);
        (centerCrop ? request.centerCrop() : request).into(imageView);
    }
}
