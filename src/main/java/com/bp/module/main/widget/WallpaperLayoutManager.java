/*
 * Holds the two wallpaper layers, a Cocos view and a video view, and decides which one is shown.
 * showWallpaper switches layers by level (1 for the Cocos layer, any other value for video) and
 * then passes the cover and data paths to the chosen layer through the WallpaperSurface interface.
 * The other public methods forward back, pause, resume and release to both layers. The container
 * intercepts every touch and does not consume it, so neither layer receives touches and events
 * return to the parent.
 */
package com.bp.module.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import live.wallpaper.glittering.diamond.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 壁纸Container容器
 * 用来管理壁纸显示及解析显示层级
 */

public class WallpaperLayoutManager extends FrameLayout {

    CocosWallpaperView cocosView;
    VideoWallpaperView videoView;

    public WallpaperLayoutManager(Context context) {
        super(context);
        init(context);
    }

    public WallpaperLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WallpaperLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_engine_container, this);
    }

    /**
     * The child layers are looked up only once inflation has finished; until then both fields are
     * null, which is why the lifecycle methods check them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    // 层级 1 为3D背景，其余为视频背景
    private WallpaperSurface getActiveWallpaper(int wallpaperLevel) {
        return wallpaperLevel == 1 ? cocosView : videoView;
    }

    /**
     * Level 1 calls pause on the Cocos layer, hides and pauses the video and makes the container
     * invisible. Any other level releases the Cocos player, shows and resumes the video and makes
     * the container visible.
     */
    private void setWallpaperLevel(int wallpaperLevel) {
        if (wallpaperLevel == 1) {
            cocosView.pause();
            videoView.hide();
            setVisibility(INVISIBLE);
        } else {
            cocosView.releasePlayer();
            videoView.show();
            setVisibility(VISIBLE);
        }
    }

    public void setVideoAudio(boolean isOn) {
    }

    public void setVisible(boolean isVisible) {
        if (isVisible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 绑定控件
     */
    public void bindViews() {
        cocosView = findViewById(R.id.cocos_wallpaper_view);
        videoView = findViewById(R.id.video_wallpaper_view);
    }

    /**
     * 处理Activity返回事件
     */
    public void handleBackPress() {
        if (cocosView != null) {
            cocosView.backPress();
        }
        if (videoView != null) {
            videoView.backPress();
        }
    }

    /**
     * 释放Base Views资源
     */
    public void releaseWallpapers() {
        // Release goes to both layers regardless of which one is active.
        if (cocosView != null) {
            cocosView.release();
        }
        if (videoView != null) {
            videoView.releasePlayer();
        }
    }

    /**
     * 壁纸暂停
     */
    public void pauseWallpaper() {
        if (cocosView != null) {
            cocosView.pauseRendering();
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 壁纸恢复
     */
    public void resumeWallpaper() {
        if (cocosView != null) {
            cocosView.resumeRendering();
        }
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * 获取3D背景的渲染视图
     */
    public Cocos2dxGLSurfaceView getCocos2dxGLSurfaceView() {
        return cocosView != null ? cocosView.getGlSurfaceView() : null;
    }

    /**
     * 显示视频背景或3D背景
     */
    public void showWallpaper(int wallpaperLevel, String coverPath, String wallpaperDataPath) {
        // The layer switch runs before showVideo, so the chosen layer is already shown or paused
        // when it loads. There is no null check here, so bindViews must have run first. Example:
        // level 2 releases the Cocos player, shows the video view and then calls
        // videoView.showVideo(coverPath, wallpaperDataPath).
        setWallpaperLevel(wallpaperLevel);
        WallpaperSurface activeWallpaper = getActiveWallpaper(wallpaperLevel);
        activeWallpaper.showVideo(coverPath, wallpaperDataPath);
    }

}
