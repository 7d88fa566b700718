package com.bp.video;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The MediaPlayer engine of the wallpaper player. The served engine makes its player thread only
 * once the video's surface exists; a start, pause or volume change that comes before that (the
 * surface hidden or paused at once) would fail, so it is left to the player's own start.
 */
public class JZMediaSystemFix extends JZMediaSystem {

    public JZMediaSystemFix(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void start() {
        if (mMediaHandler != null) {
            super.start();
        }
    }

    @Override
    public void pause() {
        if (mMediaHandler != null) {
            super.pause();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaHandler != null) {
            super.setVolume(leftVolume, rightVolume);
        }
    }
}
