package com.bp.launcher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A page of the home screen's left side: told when it is shown and hidden, and handed the results
 * of the tools it starts.
 */
public abstract class PageFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    /** The memory freed by a boost, in bytes. */
    public void onBoosted(long size) {
    }

    /** The junk cleaned, in bytes. */
    public void onCleaned(long size) {
    }

    /** The quick apps were changed. */
    public void refreshAppList() {
    }

    /** The page's scrolling list, or null. */
    public RecyclerView getListView() {
        return null;
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
