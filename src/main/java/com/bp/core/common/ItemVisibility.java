package com.bp.core.common;

/**
 * Whether a stored item is shown on its own: items inside a folder are Hidden.
 */
public enum ItemVisibility {
    Visible, Hidden
}
