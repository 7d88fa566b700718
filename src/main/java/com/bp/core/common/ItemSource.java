package com.bp.core.common;

/**
 * Where an item view was made from: the app drawer or a folder.
 */
public enum ItemSource {
    DRAWER, FOLDER
}
