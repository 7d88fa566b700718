package com.bp.launcher.adapter;

/**
 * The left page's wallpapers and recommended apps, shown as a grid of pictures; the titles are
 * shown only when asked for.
 */
public class NotifyGridAdapter extends NotifyListAdapter {

    public interface ItemClickListener extends NotifyListAdapter.ItemClickListener {
    }

    public NotifyGridAdapter(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
