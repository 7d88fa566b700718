package com.bp.model;

import com.bp.launcher.model.App;

/**
 * A quick-app slot of the left page: its index and the app put there (null while empty). Sorted by
 * index.
 */
public class QuickAppModel implements Comparable<QuickAppModel> {
    public String pkgName;
    public App app;
    public int index;

    @Override
    public int compareTo(QuickAppModel other) {
        return Integer.compare(index, other.index);
    }
}
