package com.bp.network;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.p.l.h_2;
import com.bumptech.glide.p.m.b_2;

/**
 * Wraps a Glide bitmap load so callers only get a plain callback with the decoded image.
 */
public class ImageDownloader {

    public interface ImageDownloadListener {
        void onImageDownload(Bitmap image);
    }

    public static void download(final Context context, String url, final ImageDownloadListener listener) {
        Glide.t(context).e().R0(url).I0(new h_2<Bitmap>() {
            @Override
            public void b(@NonNull final Bitmap bitmap, @Nullable b_2<? super Bitmap> transition) {
                // Called only when a bitmap arrives; a failed load never reaches the listener.
                listener.onImageDownload(bitmap);
            }
        });
    }
}
