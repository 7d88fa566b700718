/*
 * Shows a paged grid of themes with native ads mixed in, backed by ThemeListPresenter. Every load
 * (the lazy first load, pull-to-refresh and load-more) asks the presenter for page pageIndex and
 * requests one native ad. showThemes takes a loaded page and replaces or appends the list. It then
 * tries to slot the latest ad in and advances pageIndex. An ad that arrives once the list has
 * items is slotted in at once. Tapping a theme opens ThemeDetailActivity with the bean and the
 * fromLauncher flag read from the fragment arguments.
 */
package com.bp.module.themestore;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bp.ads.AdLoader;
import com.bp.base.BaseMvpFragment;
import com.bp.core.base.app.AppContext;
import com.bp.common.core.image.ImageLoadController;
import com.bp.lib.display.ScreenUtil;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.adapter.ThemeListAdapter;
import com.bp.module.themestore.previewer.ThemeListPresenter;
import com.bp.module.themestore.previewer.ThemeListView;
import com.quanotra.util.ActivityUtil;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Analytics;
import com.quanotra.util.Logger;
import com.quanotra.util.ToastUtils;
import com.bp.widget.itemdecoration.GridDividerItemDecoration;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lwp.mvp.exception.ApiException;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

public class ThemeMoreFragment extends BaseMvpFragment<ThemeListPresenter>
        implements ThemeListView, OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipeToLoadLayout)
    SmartRefreshLayout swipeToLoadLayout;
    @BindView(R.id.rl_linear)
    FrameLayout mainAdLayout;
    @BindView(R.id.classics_header)
    ClassicsHeader classicsHeader;

    private ThemeListAdapter adapter;
    /**
     * Next page to request, starting at 1. onRefresh resets it to 1, and it advances only after
     * showThemes accepts a page. An empty later page leaves it unchanged, so the next load-more
     * asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Latest native ad not yet placed in the list. The load callback sets it, and it is cleared
     * once addAdsToList inserts it.
     */
    private UnifiedNativeAd nativeAd;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private ThemeBean selectedBean;
    /**
     * Read from the fragment arguments in initView and passed on to the detail screen.
     */
    private boolean fromLauncher = false;


    // Puts the ad at the first non-ad slot from position 9 on, checking every 13th item,
    // then requests the next ad for the following slot.
    private void addAdsToList(UnifiedNativeAd nativeAd) {
        List<ThemeBean> themeBeansList = adapter.getData();
        if (themeBeansList != null && !themeBeansList.isEmpty()) {
            // Without a loaded ad nothing is inserted.
            if (nativeAd == null) return;
            List<Integer> adIndexPositionList = new ArrayList<>();
            int first = 9;
            // Lists of 9 items or fewer get no ad.
            if (themeBeansList.size() > 9) {
                // With 30 items and no ads yet, index 9 is taken, and the loop stops at 22 on the
                // second candidate. If item 9 is already an ad, 22 is taken instead. Either way
                // each call inserts at most one ad.
                for (int i = first; i < themeBeansList.size(); i = i + 13) {
                    if (!themeBeansList.get(i).isGoogleAd) {
                        if (!adIndexPositionList.isEmpty()) {
                            break;
                        }
                        adIndexPositionList.add(i);
                    }
                }

                for (int i = 0; i < adIndexPositionList.size(); i++) {
                    Integer pos = adIndexPositionList.get(i);
                    ThemeBean bean = new ThemeBean();
                    bean.isGoogleAd = true;
                    bean.googleAd = nativeAd;
                    // pos + i allows for the shift caused by earlier inserts. With a single entry
                    // the offset is 0.
                    adapter.addData(pos + i, bean);
                }
                if (!adIndexPositionList.isEmpty()) {
                    // The parameter shadows the field, so this clears the stored ad and it is not
                    // inserted twice. If no slot was free, the ad stays stored and is tried again
                    // after the next page.
                    this.nativeAd = null;
                    loadNativeAd();
                }
            }

        }
    }

    /**
     * Each page load also requests a fresh native ad, so the stored ad is whichever one loaded
     * last.
     */
    private void loadThemes() {
        presenter.loadThemeList(AppContext.get().getPackageName(), pageIndex);
        loadNativeAd();
    }

    /**
     * Putting the flag in the arguments lets it survive fragment re-creation; initView reads it
     * back.
     */
    public static ThemeMoreFragment newInstance(boolean fromLauncher) {
        ThemeMoreFragment fragment = new ThemeMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLauncher", fromLauncher);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openThemeDetail(ThemeBean bean) {
        if (bean != null) {
            Analytics.logEvent("L_Theme_Detail", "Theme_More_List_Click", bean.pkgName, 0L);
            Bundle bundle = new Bundle();
            bundle.putParcelable("theme_info", bean);
            bundle.putInt("theme_type", 2);
            bundle.putBoolean("fromLauncher", fromLauncher);
            launchActivity(ThemeDetailActivity.class, bundle);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadThemes();
    }

    @Override
    public void showThemes(List<ThemeBean> themeBeans) {
        // Page 1 (the first load or a refresh) replaces the list, and later pages append. An empty
        // later page stops both indicators and shows a toast. It then returns before the ad
        // placement and the page increment.
        if (pageIndex == 1) {
            adapter.setList(themeBeans);
        } else {
            if (themeBeans == null || themeBeans.isEmpty()) {
                swipeToLoadLayout.finishRefresh();
                swipeToLoadLayout.finishLoadMore();
                ToastUtils.showShortToast(R.string.no_more_data);
                return;
            } else {
                adapter.addData(themeBeans);
            }
        }
        // The last loaded ad is placed here if it has not gone into the list yet.
        addAdsToList(nativeAd);
        pageIndex++;
        swipeToLoadLayout.finishRefresh();
        swipeToLoadLayout.finishLoadMore();
    }

    @Override
    protected void lazyLoad() {
        loadThemes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_list;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            fromLauncher = getArguments().getBoolean("fromLauncher", false);
        }
        classicsHeader.setAccentColor(getContext().getResources().getColor(R.color.white));
        classicsHeader.setPrimaryColor(getContext().getResources().getColor(R.color.black));
        swipeToLoadLayout.setBackgroundColor(getResources().getColor(R.color.black));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 6);
        swipeTarget.setLayoutManager(manager);
        adapter = new ThemeListAdapter(true);
        // Ad items take the whole row, theme items a third of it
        adapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> {
            if (viewType == 0) {
                return 6;
            }
            return 2;
        });
        // Gap shared by the three columns: screen width minus both outer margins and three item
        // widths, split over four gaps. On a 1080 px screen at density 3 this is 1080 − 48 − 945 =
        // 87, and 87 / 4 truncates to 21 px.
        float itemWidth = AppContext.getResources().getDimension(R.dimen.dp_105);
        float itemMargin = AppContext.getResources().getDimension(R.dimen.dp_8);
        int space = (int) ((ScreenUtil.getScreenWidth(AppContext.get())
                - (itemMargin * 2) - (itemWidth * 3)) / 4);
        GridDividerItemDecoration itemDecoration = new GridDividerItemDecoration(space, 3);
        swipeTarget.addItemDecoration(itemDecoration);
        swipeTarget.setAdapter(adapter);
        swipeTarget.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                // Image loading is paused while the list moves and resumed when it settles. If it
                // settles at the bottom, the load-more indicator is closed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.finishLoadMore();
                    }
                    ImageLoadController.getInstance().resume();
                } else {
                    ImageLoadController.getInstance().pause();
                }
            }

        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The bounds check drops taps on positions outside the current data. An ad item is
            // recorded as selectedBean but otherwise ignored. A loaded interstitial is shown in
            // place of opening the detail, with rapid repeat taps dropped.
            if (AppUtils.isValidIndex(position, adapter.getData())) {
                ThemeBean bean = (ThemeBean) adapter.getData().get(position);
                selectedBean = bean;
                if (selectedBean.isGoogleAd) {
                    return;
                }
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    if (ActivityUtil.isFastClick()) {
                        return;
                    }
                    interstitialAd.show();
                } else {
                    openThemeDetail(bean);
                }
            }
        });
    }

    @Override
    public ThemeListPresenter createPresenter() {
        return new ThemeListPresenter(this);
    }

    @Override
    public void onApiError(ApiException exception) {
        super.onApiError(exception);
        swipeToLoadLayout.finishRefresh();
        swipeToLoadLayout.finishLoadMore();
    }

    public void loadNativeAd() {
        if (!AppUtils.canShowListNativeAd(getContext())) {
            return;
        }
        AdLoader.AdLoadListener adListener = new AdLoader.AdLoadListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug("MoreList NativeAd errorCode = " + errorCode);
            }

            @Override
            public void onNativeAdLoaded(UnifiedNativeAd ad) {
                if (ad == null) return;
                nativeAd = ad;
                // The ad is inserted at once only when the list holds more than one item.
                // Otherwise it waits in nativeAd until showThemes places it.
                if (adapter.getItemCount() > 1) {
                    addAdsToList(nativeAd);
                }
            }
        };
        AdLoader.loadNativeAd(AppContext.get(), AppUtils.getString(R.string.magicbox_list_natived_id),
                adListener);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes showThemes replace the list rather than append to it.
        pageIndex = 1;
        loadThemes();
    }

    @Override
    public void onDestroyView() {
        // Closes any open indicator before the views are released.
        swipeToLoadLayout.finishRefresh();
        swipeToLoadLayout.finishLoadMore();
        super.onDestroyView();
    }

}
