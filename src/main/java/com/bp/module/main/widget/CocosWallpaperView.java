package com.bp.module.main.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bp.BpApplication;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The 3D wallpaper surface: the engine's GL view, which replaces its scene with the one of a
 * downloaded file. The replace is reported with the "load_sence" broadcast (code 100 at the start,
 * 101 at the end, "data" = the file).
 */
public class CocosWallpaperView extends FrameLayout implements WallpaperSurface {

    private final Cocos2dxGLSurfaceView glView;

    public CocosWallpaperView(Context context) {
        this(context, null);
    }

    public CocosWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        glView = new Cocos2dxGLSurfaceView(context);
        addView(glView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Cocos2dxGLSurfaceView getGlSurfaceView() {
        return glView;
    }

    /**
     * Replaces the scene on the GL thread; the end is reported from there, so it comes after the
     * scene was built.
     */
    @Override
    public void showVideo(String cover, final String dataPath) {
        sendSceneState(100, dataPath);
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                sendSceneState(101, dataPath);
            }
        });
    }

    private void sendSceneState(int code, String path) {
        Intent intent = new Intent("load_sence");
        intent.putExtra("code", code);
        intent.putExtra("data", path);
        BpApplication.getInstance().sendBroadcast(intent);
    }

    public void pause() {
        glView.onPause();
    }

    public void pauseRendering() {
        glView.onPause();
    }

    public void resumeRendering() {
        glView.onResume();
    }

    public void releasePlayer() {
        glView.onPause();
    }

    public void release() {
        glView.onPause();
    }

    /** Back is not handled by the scene. */
    public void backPress() {
    }
}
