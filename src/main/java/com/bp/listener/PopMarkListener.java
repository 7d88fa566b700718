package com.bp.listener;

/**
 * Told when the rating pop-up is shown and when it goes away.
 */
public interface PopMarkListener {
    void onPopDismiss();

    void onPopShow();
}
