/*
 * Shows paged search results for a keyword in a four-column grid with pull-to-refresh and
 * load-more. The keyword arrives through the "param_name" argument or through search(). loadData
 * hands the keyword and page to the presenter, which answers through showResults or showError.
 * page starts at 1 and is set back to 1 by onRefresh and search, so a page-1 answer replaces the
 * list while later pages append. A native ad requested in initView is appended as its own row when
 * a later page comes back empty.
 */
package com.bp.module.search.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bp.ads.AdLoader;
import com.bp.ads.AdStringHelper;
import com.bp.base.BaseMvpFragment;
import com.bp.core.base.app.AppContext;
import com.bp.common.core.image.ImageLoadController;
import com.bp.lib.display.ScreenUtil;
import com.bp.model.ThemeBean;
import com.bp.module.search.adapter.SearchListAdapter;
import com.bp.module.search.presenter.SearchResultPresenter;
import com.bp.module.search.presenter.SearchResultView;
import com.bp.module.themestore.ThemeDetailActivity;
import com.quanotra.util.ActivityUtil;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Analytics;
import com.quanotra.util.Logger;
import com.quanotra.util.ToastUtils;
import com.bp.widget.itemdecoration.GridDividerItemDecoration;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import live.wallpaper.glittering.diamond.R;

public class SearchResultFragment extends BaseMvpFragment<SearchResultPresenter> implements SearchResultView,
        OnRefreshListener, OnLoadMoreListener  {

    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipeToLoadLayout)
    SmartRefreshLayout swipeToLoadLayout;
    @BindView(R.id.rl_linear)
    FrameLayout mainAdLayout;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.classics_header)
    ClassicsHeader classicsHeader;

    private SearchListAdapter adapter;
    /**
     * Next page to request; while it is 1, showResults replaces the list instead of appending.
     */
    private int page = 1;
    private String keyword;
    /**
     * Filled asynchronously by loadNativeAd, so it may still be null when an ad row is built.
     */
    private UnifiedNativeAd nativeAd;
    private InterstitialAd interstitialAd;

    private void loadData() {
        // Sends the current keyword and page; the answer comes back through showResults or
        // showError.
        presenter.search( keyword, page);
    }

    public static SearchResultFragment newInstance(String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        // Read back under the same key in initView.
        bundle.putString("param_name", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openThemeDetail(ThemeBean bean) {
        if (bean != null) {
            Analytics.logEvent("More_Search", "Item_Click", bean.pkgName, 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("theme_info", bean);
            // Theme type 4 is one of the two types for which ThemeDetailActivity loads an
            // interstitial.
            bundle.putInt("theme_type", 4);
            bundle.putBoolean("fromLauncher", false);
            launchActivity(ThemeDetailActivity.class, bundle);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void showResults(List<ThemeBean> results) {
        // Page 1 replaces the adapter contents and toggles the empty-state image; a null list
        // hides the image rather than showing it.
        if (page == 1) {
            adapter.setList(results);
            if(results!=null && results.size() == 0){
                ivNoData.setVisibility(View.VISIBLE);
            }else {
                ivNoData.setVisibility(View.GONE);
            }
        } else {
            // A later page with nothing in it ends both indicators, shows a toast, and returns
            // before page++, so the next load-more asks for the same page again.
            if (results == null || results.isEmpty()) {
                swipeToLoadLayout.finishRefresh();
                swipeToLoadLayout.finishLoadMore();
                ToastUtils.showShortToast(R.string.no_more_data);
                List<ThemeBean> data = adapter.getData();
                // Checks the last item so repeated empty pages don't stack several ad rows; an
                // empty list gets no ad row.
                if (!data.isEmpty() && !data.get(data.size() - 1).isGoogleAd) {
                    ThemeBean bean = new ThemeBean();
                    bean.isGoogleAd = true;
                    bean.googleAd = nativeAd;
                    // Appends the ad entry after the last result.
                    adapter.addData(adapter.getData().size(), bean);
                }
                return;
            } else {
                adapter.addData(results);
            }
        }
        // Reached after any page-1 answer, even an empty one, and after each non-empty later page.
        page++;
        swipeToLoadLayout.finishRefresh();
        swipeToLoadLayout.finishLoadMore();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_list;
    }

    @Override
    protected void lazyLoad() {
        // Fetches the first page for the keyword read in initView, using page as it stands in the
        // field.
        loadData();
    }

    @Override
    protected void initView() {
        // Starts fetching the native ad that later fills the end-of-list row.
        loadNativeAd();
        if (getArguments() != null) {
            keyword = getArguments().getString("param_name");
        }

        classicsHeader.setAccentColor(getContext().getResources().getColor(R.color.white));
        classicsHeader.setPrimaryColor(getContext().getResources().getColor(R.color.black));

        swipeToLoadLayout.setBackgroundColor(getResources().getColor(R.color.black));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // Four spans per row; the span lookup below decides how many spans each item takes.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        swipeTarget.setLayoutManager(layoutManager);

        adapter = new SearchListAdapter(true);
        // An ad row (view type 0) takes all 4 spans, a full row in the 4-column grid; otherwise
        // each item takes 2 spans, two per row.
        adapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> {
            if (viewType == 0) {
                return 4;
            }
            return 2;
        });

        float paddingLR = AppContext.getResources().getDimension(R.dimen.dp_166);
        float horizontalSpacing = AppContext.getResources().getDimension(R.dimen.dp_4);
        // Column width for the divider: display width less two spacings and two side paddings,
        // split in three and truncated; e.g. if the dimensions resolve to 12 px and 450 px on a
        // 1080 px display, (1080 - 24 - 900) / 3 = 52.
        int gridWidth = (int) ((ScreenUtil.getScreenWidth(AppContext.get()) - horizontalSpacing*2 - paddingLR * 2) /3);

        GridDividerItemDecoration itemDecoration = new GridDividerItemDecoration(gridWidth, 2);
        swipeTarget.addItemDecoration(itemDecoration);
        swipeTarget.setAdapter(adapter);

        //滑动监听
        swipeTarget.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops at the bottom, finishLoadMore() is also called on the
                    // refresh layout, the same call used after each load.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.finishLoadMore();
                    }

                    //滚动停止恢复加载图片
                    ImageLoadController.getInstance().resume();
                } else {
                    // Any drag or fling pauses image loading until scrolling settles.
                    ImageLoadController.getInstance().pause();
                }
            }
        });

        adapter.setOnItemClickListener((itemAdapter, view, position) -> {
            // Positions outside the adapter data are ignored, and taps on the ad row do nothing.
            if (AppUtils.isValidIndex(position, itemAdapter.getData())) {
                ThemeBean bean= (ThemeBean) itemAdapter.getData().get(position);
                if(bean.isGoogleAd){
                    return;
                }else {
                    //显示广告
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // A fast repeat tap is dropped, and while an interstitial is shown this
                        // handler does not open the detail screen.
                        if(ActivityUtil.isFastClick()){
                            return;
                        }
                        interstitialAd.show();
                    } else {
                        openThemeDetail(bean);
                    }
                }

            }
        });
    }

    @Override
    public SearchResultPresenter createPresenter() {
        return new SearchResultPresenter(this);
    }

    public void loadNativeAd() {

        // The ad unit id is resolved by AdStringHelper from the more_search_native_id string.
        AdLoader.loadNativeAd(AppContext.get(), AdStringHelper.resolveAdUnitId(getString(R.string.more_search_native_id), 1), new AdLoader.AdLoadListener() {
            @Override
            public void onNativeAdLoaded(UnifiedNativeAd ad) {
                // A null ad is ignored and any ad loaded earlier is kept.
                if (ad == null) {
                    return;
                }
                nativeAd = ad;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged; nativeAd keeps its earlier value.
                Logger.debug("MoreList NativeAd errorCode = " + errorCode);
            }
        });
    }

    /**
     * Starts a fresh search by clearing the list before requesting page 1; the adapter is created
     * in initView, so this may run only after initView.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        page = 1;
        adapter.setList(null);
        loadData();
    }

    @Override
    public void showError() {
        // Hides the empty image and stops both indicators; page is unchanged, so a retry asks for
        // the same page.
        showToast(getString(R.string.gmts_error_network_error));
        ivNoData.setVisibility(View.GONE);
        swipeToLoadLayout.finishRefresh();
        swipeToLoadLayout.finishLoadMore();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts at page 1 with the current keyword, and showResults then
        // replaces the list.
        page = 1;
        loadData();
    }

}
