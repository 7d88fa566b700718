package com.bp.launcher.folder;

import android.content.Context;

import com.bp.model.ClassifyModel;

import java.util.List;

/**
 * Receives what MoreDataLoader fetches; the context is read for the request parameters.
 */
public interface MoreDataCallback {
    Context getContext();

    void onDataLoaded(List<ClassifyModel> list);

    void onLoadFailed();
}
