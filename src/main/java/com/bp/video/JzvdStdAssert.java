/*
 * A JzvdStd player that calls an optional PlayListener each time it enters the playing state.
 */
package com.bp.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The standard player that also tells a listener when playback starts.
 */
public class JzvdStdAssert extends JzvdStd {

    public interface PlayListener {
        void onStart();
    }

    private PlayListener playListener;

    public JzvdStdAssert(Context context) {
        super(context);
    }

    public JzvdStdAssert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * super runs first so the player has switched to playing before the listener hears of it; this
     * fires on every entry to playing, including after a pause.
     */
    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (playListener != null) {
            playListener.onStart();
        }
    }
}
