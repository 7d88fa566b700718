// Stand-in for the engine's live-wallpaper renderer (the 3D and video renderers are not rebuilt
// here): the wallpaper draws the poster of its file, the image itself or a video's first frame.
package com.bp.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.bp.core.wallpaper.store.WallpaperStore;

public class LivewWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new PosterEngine();
    }

    /** The system preview shows the file being previewed; the set wallpaper the applied one. */
    class PosterEngine extends Engine {

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            draw();
        }

        private void draw() {
            Bitmap poster = poster(WallpaperStore.getInstance(LivewWallpaperService.this).getAppliedPath(isPreview()));
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.BLACK);
                if (poster != null) {
                    // Centre-cropped to the screen.
                    float scale = Math.max(canvas.getWidth() / (float) poster.getWidth(),
                            canvas.getHeight() / (float) poster.getHeight());
                    float w = poster.getWidth() * scale;
                    float h = poster.getHeight() * scale;
                    float left = (canvas.getWidth() - w) / 2;
                    float top = (canvas.getHeight() - h) / 2;
                    canvas.drawBitmap(poster, null, new RectF(left, top, left + w, top + h), null);
                }
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /** The picture of a file: the file itself if it is an image, else a video's first frame, else null. */
    static Bitmap poster(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            return bitmap;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
