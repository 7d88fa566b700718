package com.bp.launcher.activity;

/**
 * Told when the home screen opens and closes its banner, and when the open banner should animate.
 */
public interface BannerListener {
    void onBannerOpen();

    void onBannerClose();

    void onBannerAnimate();
}
