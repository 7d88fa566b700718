package com.bp.listener;

/**
 * The answer to a runtime permission request made for someone else by the home screen.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
