package com.bp.loader;

import java.util.List;

/**
 * Told when an ItemLoader fetches its list.
 */
public interface LoadCallback<T> {
    void onLoaded(List<T> list);

    void onLoadStart();

    void onLoadEnd();
}
