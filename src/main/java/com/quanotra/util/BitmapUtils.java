package com.quanotra.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap 工具类。
 */
public class BitmapUtils {

    /**
     * 获取 Bitmap 的采样率。
     * 注：首先将 inJustDecodeBounds 设置为 true，获取图片的宽和高，然后再获取采样率。
     *
     * @param options   图片配置信息
     * @param reqWidth  需要的宽度
     * @param reqHeight 需要的高度
     * @return int 采样率
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth,
                                            final int reqHeight) {
        // 图片原始的宽和高
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;

        // With a 4000x3000 source and a 1000x1000 request, halves are 2000x1500, so the loop
        // reaches 2 and stops at 2, because 1500/2 = 750 is below 1000. A 1:1 result means decode
        // at full size.
        if (outHeight > reqHeight || outWidth > reqWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;

            // 计算最大的采样率，采样率为 2 的次方。
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 将 Bitmap 压缩到 Size 以下。
     *
     * @param bitmap  需要压缩的 Bitmap
     * @param maxSize 目标 Size（bytes）
     * @return Bitmap
     */
    public static Bitmap compressToSize(Bitmap bitmap, long maxSize) {

        // A non-positive maxSize falls back to 100 KB, which is 102400 bytes.
        if (maxSize <= 0) {
            maxSize = 1024 * 100;
        }

        // 首先质量为 80 开始压缩。
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass uses quality 80, but quality then counts down from 100. The first retry
        // at 90 is therefore higher than the first try.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        int quality = 100;

        // 循环判断如果压缩后图片是否大于 Size，
        // 大于继续压缩
        // Quality 0 is the lowest, so a bitmap still above maxSize there is returned at quality 0.
        while (baos.toByteArray().length > maxSize && quality > 0) {

            quality -= 10;
            baos.reset();// 重置 baos 即清空 baos

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream input = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(input, null, null);
    }

    /**
     * 根据图片的 URI 获取 Bitmap。
     *
     * @param context Context
     * @param uri     图片 URI
     * @param options 采样率配置信息
     * @return Bitmap
     */
    public static Bitmap decodeUri(final Context context, final Uri uri, final BitmapFactory.Options options) {

        // This returns null when the URI can't be opened or decoded. If options has
        // inJustDecodeBounds set, only its out fields are filled in.
        Bitmap bitmap = null;

        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                    .openFileDescriptor(uri, "r");

            bitmap = BitmapFactory.decodeFileDescriptor(
                    parcelFileDescriptor.getFileDescriptor(), null, options);

            // The descriptor is closed only on success. If decoding throws, it is skipped.
            parcelFileDescriptor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 合成 Bitmap。
     * 从图层合并的角度，第一个图层为底图层，第二个图层为前图层；
     * 合成的逻辑是把前图层覆盖到底图层之上。
     *
     * @param background 底图层
     * @param foreground 前图层
     * @return 合成后的的 Bitmap
     */
    public static Bitmap overlay(Bitmap background, Bitmap foreground) {

        // Only the background is null-checked, so a null foreground throws.
        if (null == background) {
            return null;
        }

        int width = background.getWidth(), height = background.getHeight();
        int foregroundWidth = foreground.getWidth(), foregroundHeight = foreground.getHeight();

        // The output always has the background's size. The foreground is centred on it, so a
        // larger foreground gets negative offsets and is clipped.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(background, 0, 0, null);

        canvas.drawBitmap(foreground, (width - foregroundWidth) / 2, (height - foregroundHeight) / 2, null);

        canvas.save();
        canvas.restore();

        return bitmap;
    }

    /**
     * 屏幕截屏。
     *
     * @param activity 需要截屏的 Activity
     * @return 所在屏幕视图的 Bitmap
     */
    public static Bitmap captureScreen(Activity activity) {

        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        view.setDrawingCacheEnabled(true);// 设置为可以获取绘制的缓存

        // 循环 3 次获取屏幕视图的截图
        Bitmap screenshot = null;

        // This retries up to 3 times without waiting, and it returns null if the drawing cache
        // never becomes available.
        int i = 3;
        while (i > 0) {
            Bitmap viewCacheBitmap = view.getDrawingCache();
            if (null != viewCacheBitmap) {

                // The cache is copied before it is disabled below, because disabling it releases
                // the cached bitmap.
                screenshot = Bitmap.createBitmap(viewCacheBitmap);
                break;
            }
            i--;
        }
        view.setDrawingCacheEnabled(false);// 销毁绘制的缓存
        return screenshot;
    }

    /**
     * 获取壁纸图片的 Bitmap。
     *
     * @param context context
     * @return 壁纸图片的 Bitmap
     */
    public static Bitmap getWallpaperBitmap(Context context) {
        // 获取当前的壁纸图片
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // This cast fails when the current wallpaper drawable is not a BitmapDrawable.
        BitmapDrawable wallpaperDrawable = (BitmapDrawable) wallpaperManager.getDrawable();

        return wallpaperDrawable.getBitmap();
    }

    /**
     * 缩放 Bitmap。
     *
     * @param bitmap      需要缩放的 Bitmap
     * @param scaleWidth  缩放后的宽度
     * @param scaleHeight 缩放后的高度
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int scaleWidth, int scaleHeight) {

        if (null == bitmap) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float desiredWidth = scaleWidth;
        float desiredHeight = scaleHeight;

        // Width and height are scaled independently, so the aspect ratio is not kept. For example,
        // 200x100 to 100x100 gives scaleX 0.5 and scaleY 1.
        float scaleX = desiredWidth / width;
        float scaleY = desiredHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 把 Bitmap 保存为 JPEG。
     *
     * @param bitmap  需要保存的 Bitmap
     * @param imgName 保存的图片名
     * @param dirName 保存的路径
     * @throws IOException
     */
    public static void saveJpeg(Bitmap bitmap, String imgName, String dirName) throws IOException {

        File folder = new File(dirName);
        if (!folder.exists()) {
            // mkdir creates only the last folder, so the parent must already exist.
            folder.mkdir();
        }

        // The name is appended directly, so dirName must end with a separator.
        File file = new File(dirName + imgName);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            bos.flush();
        }
    }

    /**
     * 把 Bitmap 保存为 PNG。
     *
     * @param context  Context
     * @param fileName 保存的文件名
     */
    public static void savePng(Context context, Bitmap bitmap, String fileName) {
        // The file goes to app-private internal storage and overwrites any existing file with
        // that name.
        try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
