/*
 * Plays a looping video as a wallpaper layer through a JZVideo player found in its inflated
 * layout, with a cover image set on the player's poster view. The player is looked up in
 * onFinishInflate, so showVideo and resume depend on this view having been inflated from XML. When
 * playback starts, a broadcast carries the current video path. Pause, resume, back and release go
 * through the library's static Jzvd calls, and resume first applies the stored sound setting.
 */
package com.bp.module.main.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.bp.BpApplication;
import com.bp.core.base.app.AppContext;
import com.bp.core.wallpaper.store.WallpaperStore;
import com.bp.video.JZMediaSystemFix;
import com.bp.video.JzvdStdAssert;
import com.bumptech.glide.Glide;

import live.wallpaper.glittering.diamond.R;

/**
 * 视屏播放器
 */

public class VideoWallpaperView extends FrameLayout implements WallpaperSurface {

    private JzvdStdAssert playerView;

    /**
     * Path of the video last passed to showVideo; it is used by the start broadcast and to clear
     * saved progress on release.
     */
    private String videoPath;

    public VideoWallpaperView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VideoWallpaperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoWallpaperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_wallpaper, this);
    }

    @Override
    public void showVideo(String coverUrl, String videoUrl) {
        //设置视频路径
        videoPath = videoUrl;
        JZDataSource jzDataSource = new JZDataSource(videoUrl, "Play Local Video");
        // Looping keeps the wallpaper video playing continuously instead of stopping at its end.
        jzDataSource.looping = true;
        //设置封面图
        Glide.with(AppContext.get()).load(coverUrl).into(playerView.posterImageView);
        //设置视频资源
        playerView.setUp(jzDataSource, Jzvd.SCREEN_NORMAL, JZMediaSystemFix.class);
        playerView.startVideoAfterPreloading();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initPlayer();

    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
        playerView = findViewById(R.id.jzvd_view);
        // On every start, other parts of the app are told which video is playing through a
        // "load_sence" broadcast carrying code 101 and the path.
        playerView.setPlayListener(new JzvdStdAssert.PlayListener() {
            @Override
            public void onStart() {
                Intent intent = new Intent();
                intent.setAction("load_sence");
                intent.putExtra("code", 101);
                intent.putExtra("data", videoPath);
                BpApplication.getInstance().sendBroadcast(intent);
            }
        });
    }

    public void backPress() {
        Jzvd.backPress();
    }

    /**
     * Saved progress for this path is cleared so the next play starts from the beginning.
     * releaseAllVideos is a static call and is not tied to playerView.
     */
    public void releasePlayer() {
        JZUtils.clearSavedProgress(getContext(), videoPath);
        //释放播放器
        Jzvd.releaseAllVideos();
    }

    public void hide() {
        setVisibility(GONE);
        pause();
    }

    public void pause(){
        Jzvd.goOnPlayOnPause();
    }

    public void resume(){
        // Volume is set before resuming so playback follows the current sound setting: 1 on both
        // channels when sound is on, 0 to mute. The step is skipped while the player or its media
        // interface does not exist yet.
        boolean isSoundOn = WallpaperStore.getInstance(AppContext.get()).isSoundOn();
        if (playerView != null && playerView.mediaInterface != null){
            if (isSoundOn){
                playerView.mediaInterface.setVolume(1f, 1f);
            }else{
                playerView.mediaInterface.setVolume(0f, 0f);
            }
        }
        Jzvd.goOnPlayOnResume();
    }

    public void show() {
        setVisibility(VISIBLE);
        resume();
    }
}
