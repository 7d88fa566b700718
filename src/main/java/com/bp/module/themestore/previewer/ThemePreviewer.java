package com.bp.module.themestore.previewer;

import android.view.View;

/**
 * The preview at the top of a theme's detail page, which grows to full screen as the page
 * scrolls up to it.
 */
public interface ThemePreviewer {
    View getView();

    /** 1 is full screen, 0 collapsed. */
    void setFullscreenRatio(float ratio);

    /** translation: the page's scrollY less the collapsed position. */
    void setChangeHeightByRatio(int translation);

    void setEnableScrolling(boolean enable);

    void dispose();

    interface PreviewListener {
        boolean exitFullscreen();

        boolean enterFullscreen();
    }
}
