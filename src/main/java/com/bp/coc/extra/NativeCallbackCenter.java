package com.bp.coc.extra;

/**
 * The screen that the engine's native side reports to; one at a time. release only clears it when
 * the given screen is still the one registered, so a newer screen stays registered.
 */
public class NativeCallbackCenter {
    private static CustomCocos2dxLayerActivity listener;

    public static void setListener(CustomCocos2dxLayerActivity activity) {
        listener = activity;
    }

    public static void release(CustomCocos2dxLayerActivity activity) {
        if (listener == activity) {
            listener = null;
        }
    }

}
