package com.bp.core.common;

/**
 * Where a home-screen item sits: on a desktop page or in the dock.
 */
public enum ItemLocation {
    Desktop, Dock
}
