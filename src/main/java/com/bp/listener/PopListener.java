package com.bp.listener;

/**
 * Told when a popup shows and when it is dismissed.
 */
public interface PopListener {
    void onPopShow();

    void onPopDismiss();
}
