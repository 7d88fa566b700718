/*
 * Fetches an image by URL with Glide as a Bitmap and passes it to the listener.
 */
package com.bp.network;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageDownloader {

    public interface ImageDownloadListener {
        void onImageDownload(Bitmap image);
    }

    public static void download(final Context context, String url, final ImageDownloadListener listener) {
        // Glide delivers the bitmap on the main thread and ties the request to the context's
        // lifecycle. A failed load never calls the listener.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                listener.onImageDownload(bitmap);
            }
        });
    }
}
