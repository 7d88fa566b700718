/*
 * Shows the drawer's apps as swipeable pages, each a grid of columnCount by rowCount cells filled
 * in order from the app manager's list. When the list or the orientation changes, computePageCount
 * runs first and then a new Adapter builds every page view up front into pageViews, which the
 * pager afterwards only adds and removes. An app-list listener registered in init, re-added on
 * attach and removed on detach keeps the pages in step with the app manager, and an optional
 * PagerIndicator is rebound after each list change.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bp.core.listener.AppListListener;
import com.bp.core.settings.AppSettings;
import com.bp.core.common.ItemSource;
import com.bp.engine.util.ScreenUtil;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

public class AppDrawerPage extends ViewPager {

    private List<App> apps;
    private PagerIndicator pagerIndicator;
    public List<ViewGroup> pageViews = new ArrayList<>();
    /**
     * Static, so all pager instances share the grid size last set by either grid method.
     */
    private static int columnCount;
    private static int rowCount;
    private int pageCount = 0;
    private AppListListener appListListener;


    public AppDrawerPage(Context context) {
        super(context);
        init(context);
    }

    public AppDrawerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Subtracts one page of items per pass and counts the pass while the remainder stays above
     * minus one page, which yields the rounded-up quotient for positive sizes: 10 apps on 4-cell
     * pages leave 6, 2 and -2 (each counted), then -6 stops the loop, giving 3 pages; 8 apps give
     * 2, and 0 apps give 0.
     */
    private void computePageCount() {
        pageCount = 0;
        int numItems = this.apps.size();
        while (true) {
            numItems -= columnCount * rowCount;
            if (numItems >= columnCount * rowCount || numItems > (-(columnCount * rowCount))) {
                pageCount++;
            } else {
                return;
            }
        }
    }

    private void init(Context context) {
        // The layout editor skips all setup, including the app manager calls.
        if (!isInEditMode()) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            Log.i("HomeActivity", "app list open mode page");
            boolean portrait = true;
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                portrait = false;
            }
            if (portrait) {
                setPortraitGrid();
            } else {
                setLandscapeGrid();
            }
            // With no apps yet no adapter is set; the listener below supplies one when a list
            // arrives.
            List<App> apps = AppSettings.getAppManager().loadApps(context, false);
            if (apps.size() != 0) {
                this.apps = apps;
                computePageCount();
                setAdapter(new Adapter());
                if (pagerIndicator != null) {
                    pagerIndicator.setViewPager(this);
                }
            }
            AppSettings.getAppManager().addAppListListener(appListListener = new AppListListener() {
                @Override
                public boolean onAppsChanged(List<App> apps) {
                    // The page count is updated before the new Adapter is built, because its
                    // constructor creates getCount() pages.
                    AppDrawerPage.this.apps = apps;
                    computePageCount();
                    setAdapter(new Adapter());
                    if (pagerIndicator != null) {
                        pagerIndicator.setViewPager(AppDrawerPage.this);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A pager attached again listens again.
        AppSettings.getAppManager().addAppListListener(appListListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The app loader outlives the drawer, so a detached pager stops listening to it.
        AppSettings.getAppManager().removeAppListListener(appListListener);
        super.onDetachedFromWindow();
    }

    private void setLandscapeGrid() {
        // Landscape swaps the settings, so 4 columns by 5 rows in portrait becomes 5 columns by 4
        // rows.
        columnCount = AppSettings.getInstance().getDrawerRows();
        rowCount = AppSettings.getInstance().getDrawerColumns();
    }

    private void setPortraitGrid() {
        columnCount = AppSettings.getInstance().getDrawerColumns();
        rowCount = AppSettings.getInstance().getDrawerRows();
    }

    public void setPagerIndicator(PagerIndicator pagerIndicator) {
        this.pagerIndicator = pagerIndicator;
        // Binds at once only if an adapter exists; otherwise init or the listener binds it after
        // setting one.
        pagerIndicator.setMode(0);
        if (getAdapter() != null) {
            pagerIndicator.setViewPager(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // No list yet means no adapter, so there is nothing to rebuild.
        if (this.apps == null) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeGrid();
            computePageCount();
            setAdapter(new Adapter());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitGrid();
            computePageCount();
            setAdapter(new Adapter());
        }
        super.onConfigurationChanged(newConfig);
    }


    public class Adapter extends PagerAdapter {
        /**
         * Builds all pages eagerly and clears the views of any earlier adapter, since pageViews
         * belongs to the pager, not the adapter.
         */
        public Adapter() {
            pageViews.clear();
            for (int i = 0; i < getCount(); i++) {
                ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_app_drawer_page_inner, null);
                // The inflated page's first child is cast to a CardView and styled from the drawer
                // card setting.
                if (AppSettings.getInstance().isDrawerCardEnabled()) {
                    ((CardView) layout.getChildAt(0)).setCardBackgroundColor(AppSettings.getInstance().getDrawerCardColor());
                    ((CardView) layout.getChildAt(0)).setCardElevation(ScreenUtil.dpToPx(4.0f));
                } else {
                    ((CardView) layout.getChildAt(0)).setCardBackgroundColor(Color.TRANSPARENT);
                    ((CardView) layout.getChildAt(0)).setCardElevation(0f);
                }
                final CellContainer cellContainer = layout.findViewById(R.id.group);
                cellContainer.setGridSize(columnCount, rowCount);
                for (int x = 0; x < columnCount; x++) {
                    for (int y = 0; y < rowCount; y++) {
                        final View appView = createAppView(i, x, y);
                        // Cells past the end of the list get no view, so the last page may be only
                        // partly filled.
                        if (appView != null) {
                            appView.setLayoutParams(new CellContainer.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                                    x, y, 1, 1
                            ));
                            cellContainer.addCell(appView);
                        }
                    }
                }
                pageViews.add(layout);
            }
        }

        private View createAppView(int pageIndex, int x, int y) {
            // Row-major within a page: with 4 columns and 5 rows, page 1 at x 2, y 3 gives 3*4 + 2
            // + 1*20 = 34.
            int index = y * columnCount + x + pageIndex * rowCount * columnCount;
            if (index >= apps.size()) {
                return null;
            }
            App app = apps.get(index);
            return ItemViewFactory.createView(getContext(), null,
                    ItemSource.DRAWER,
                    Item.newAppItem(app));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the prebuilt view, so no page is created on demand.
            ViewGroup viewGroup = pageViews.get(position);
            container.addView(viewGroup);
            return viewGroup;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the pager but stays in pageViews for reuse.
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // Views still in pageViews keep their index; any other view reports POSITION_NONE, so
            // the pager drops it.
            int index = pageViews.indexOf(object);
            if (index == -1) {
                return POSITION_NONE;
            } else {
                return index;
            }
        }
    }

}
