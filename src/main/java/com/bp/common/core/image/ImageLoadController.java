package com.bp.common.core.image;

import com.bp.core.base.app.AppContext;
import com.bumptech.glide.Glide;

/**
 * Holds back the app's image loads while a list is flung and lets them run again once it rests.
 */
public class ImageLoadController {
    private static ImageLoadController instance;

    public static synchronized ImageLoadController getInstance() {
        if (instance == null) {
            instance = new ImageLoadController();
        }
        return instance;
    }

    public void pause() {
        Glide.with(AppContext.get()).pauseRequests();
    }

    public void resume() {
        Glide.with(AppContext.get()).resumeRequests();
    }
}
