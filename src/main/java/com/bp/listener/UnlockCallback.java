package com.bp.listener;

/**
 * Progress of unlocking content by a rewarded video: loading the video, its showing, and the
 * outcome (success when the reward was earned, error with the ad's code, cancel).
 */
public interface UnlockCallback {
    void onUnlockCancel();

    void onUnlockChanged(boolean unlock);

    void onUnlockError(int errorCode);

    void onUnlockReady();

    void onUnlockStart();

    void onUnlockSuccess();

    void onLoadingStart();

    void onLoadingStop();
}
