/*
 * Drives a ViewPager from a list of views built elsewhere. Each page's view is added to the pager
 * when needed and removed when it leaves, and the view itself serves as the page key.
 */
package com.bp.launcher.folder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * One pager page per folder, each an already built view.
 */
public class FolderPageAdapter extends PagerAdapter {

    /**
     * The caller's list, not a copy; a null list gives no pages.
     */
    private final ArrayList<View> pages;

    public FolderPageAdapter(Context context, ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can have only one parent, so this relies on destroyItem having removed it before
        // the pager asks for the same page again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
