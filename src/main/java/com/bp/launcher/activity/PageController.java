package com.bp.launcher.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.fragment.NotifyFragmentNew;
import com.bp.launcher.fragment.PageFragment;

import live.wallpaper.glittering.diamond.R;

/**
 * Drives the home screen's left page: tells its page fragment when it is shown or hidden and
 * hands the home screen the page's tools and list.
 */
public class PageController {
    private final View leftPage;
    private final HomeActivity home;
    /** The left page's fragment; null while the page has none. */
    private PageFragment page;
    private boolean homeDrawn;

    public PageController(View leftPage, HomeActivity home) {
        this.leftPage = leftPage;
        this.home = home;
        // The page's fragment goes in once the pager has attached the page's container.
        leftPage.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (page == null) {
                    page = NotifyFragmentNew.newInstance();
                    PageController.this.home.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.left_page_container, page).commitAllowingStateLoss();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** The home page has been drawn; the left page is shown or hidden from now on. */
    public void onHomeDrawn() {
        homeDrawn = true;
    }

    /** The desktop is shown again, so the left page is hidden. */
    public void onPageShown() {
        if (page != null) {
            page.onPageHidden();
        }
    }

    /** The desktop is left for the left page, which is shown once the home page has been drawn. */
    public void onPageHidden() {
        if (page != null && homeDrawn) {
            page.onPageShown();
        }
    }

    public PageFragment getToolPage() {
        return page;
    }

    /** The left page's scrolling list, or null when it has none. */
    public RecyclerView getListPage() {
        return page == null ? null : page.getListView();
    }
}
