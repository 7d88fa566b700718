package com.bp.engine.listener;

/**
 * Registered with AppLoader next to an IconLoadListener and dropped with it on release; it has
 * nothing to be told.
 */
public interface IconLoadCallback {
}
