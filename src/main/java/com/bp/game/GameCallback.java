package com.bp.game;

import java.util.List;

/**
 * Told the loaded list, or that loading failed.
 */
public interface GameCallback<T> {
    void onSuccess(List<T> items);

    void onFailure();
}
