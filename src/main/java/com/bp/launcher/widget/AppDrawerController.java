package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bp.core.settings.AppSettings;
import com.quanotra.util.DensityUtil;

/**
 * The app drawer screen's content: the lettered list with search and ads (AppDrawerGrid), or, when
 * the drawer is set to pages, the paged app grid (AppDrawerPage) over its page indicator.
 */
public class AppDrawerController extends FrameLayout {
    private AppDrawerGrid drawerGrid;

    public AppDrawerController(Context context) {
        super(context);
    }

    public AppDrawerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViews() {
        if (AppSettings.getInstance().isDrawerPaged()) {
            int indicatorHeight = DensityUtil.dpToPx(getContext(), 24);
            AppDrawerPage drawerPage = new AppDrawerPage(getContext());
            LayoutParams pageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pageParams.bottomMargin = indicatorHeight;
            addView(drawerPage, pageParams);
            PagerIndicator indicator = new PagerIndicator(getContext());
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.BOTTOM));
            drawerPage.setPagerIndicator(indicator);
        } else {
            drawerGrid = new AppDrawerGrid(getContext());
            addView(drawerGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Fills the lettered list and its ad slot; the paged drawer loads its apps itself. */
    public void loadData() {
        if (drawerGrid != null) {
            drawerGrid.refreshAppList();
            drawerGrid.loadAd();
        }
    }
}
