/*
 * Shows the detail page for one theme: a preview panel above a scroll view, an apply or download
 * button, and a paged grid of recommended themes with native ads mixed in. The theme comes from
 * the fragment arguments; if it lacks preview data, the presenter fetches it and onThemeLoaded
 * continues setup. showThemeContent builds the previewer and the scroll and touch handling, then
 * waits for the first global layout to size the grid and request the first page. The scroll offset
 * is the shared state: scrollY 0 means the preview fills the screen and scrollRange means it is
 * collapsed, and fullscreenRatio derived from it drives the previewer, the action bar and the
 * button fades. Apply results arrive through presenter callbacks or through onActivityResult with
 * request code 100, which an EventBus event can also trigger.
 */
package com.bp.module.themestore.previewer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bp.ads.AdLoader;
import com.bp.base.BaseMvpFragment;
import com.bp.core.base.app.AppContext;
import com.bp.lib.display.ScreenUtil;
import com.bp.core.settings.AppSettings;
import com.bp.event.ActivityResultEvent;
import com.bp.event.WallpaperChangedEvent;
import com.bp.launcher.activity.LoadActivity;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.MoreAppActivity;
import com.bp.module.themestore.ThemeDetailActivity;
import com.bp.module.themestore.adapter.ThemeListAdapter;
import com.bp.module.themestore.mvp.ThemeDetailPresenter;
import com.bp.module.themestore.mvp.ThemeDetailView;
import com.bp.module.themestore.widget.ScrollViewForStoreDetail;
import com.quanotra.util.Analytics;
import com.quanotra.util.AppUtils;
import com.quanotra.util.ContextUtil;
import com.quanotra.util.DensityUtil;
import com.quanotra.util.Logger;
import com.quanotra.util.ToastUtils;
import com.bp.widget.itemdecoration.GridDividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lwp.mvp.exception.ApiException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商店/主题详情
 *
 */
public class ThemeDetailFragment extends BaseMvpFragment<ThemeDetailPresenter> implements ThemeDetailView, ViewTreeObserver.OnGlobalLayoutListener,
        OnLoadMoreListener {

    @BindView(R.id.actionbar_background)
    View actionbar_background;
    @BindView(R.id.actionbar_title)
    TextView actionbar_title;

    @BindView(R.id.bt_wallpaper_apply)
    Button bt_wallpaper_apply;
    @BindView(R.id.buffer)
    View buffer;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.containerPreviewer)
    LinearLayout containerPreviewer;
    /**
     * Created once in initPreviewer and null until theme content is shown, so the scroll and
     * animator callbacks check it before use.
     */
    private ThemePreviewer previewer;
    /**
     * Read from the arguments in isThemeInvalid; it may lack preview data, in which case
     * previewTheme is loaded separately.
     */
    private ThemeBean theme;
    /**
     * 是否正在设置壁纸，是则屏蔽立即设置按钮的点击事件
     */
    private boolean applying;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    /**
     * Holds recommended themes plus inserted ad entries, which have isGoogleAd set.
     */
    private ThemeListAdapter themeAdapter;
    //fade
    private float buttonAlpha;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.ll_download)
    LinearLayout ll_download;
    /**
     * The theme that is actually previewed and applied; set from theme when it is complete or from
     * onThemeLoaded, and it guards applying, recommendation loads and click reports.
     */
    private ThemeBean previewTheme;
    /**
     * Entry source code from the arguments; it selects the analytics event, hides the "more" link
     * for 2 and 4, and is forwarded when opening another detail page.
     */
    private int themeType;
    /**
     * Most recently loaded ad not yet placed in the grid; cleared after insertion so that a new
     * one is requested.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Obtained lazily on the first touch and recycled in onDestroy.
     */
    public VelocityTracker velocityTracker;
    @BindView(R.id.recommendThemeBar)
    View recommendThemeBar;
    @BindView(R.id.rl_more)
    RecyclerView rl_more;
    @BindView(R.id.root_view)
    ViewGroup root_view;
    /**
     * 是否向下滚动
     */
    public boolean isScrolledDown;
    @BindView(R.id.scrollView)
    ScrollViewForStoreDetail scrollView;
    @BindView(R.id.swipeToLoadLayout)
    SmartRefreshLayout swipeToLoadLayout;
    /**
     * 1 when scrollY is 0 (preview fills the screen), 0 when scrollY is at or past scrollRange.
     */
    public float fullscreenRatio;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    /**
     * Last ratio that was applied, used to skip action bar and button updates when the ratio has
     * not changed.
     */
    public float lastFullscreenRatio;
    /**
     * Scroll distance past scrollRange over which the action bar background goes from transparent
     * to opaque.
     */
    private final float actionBarFadeDistance = DensityUtil.dpToPx(AppContext.get(), 85);
    /**
     * Static, so it is computed once when the class loads, not per fragment.
     */
    public final static int previewExpandedHeight = ScreenUtil.getScreenHeight();
    public final static int previewCollapsedHeight = (int) (ScreenUtil.getDisplayHeight(AppContext.get()) * 0.59d);
    /**
     * Scroll distance between the fullscreen and collapsed preview, e.g. screen height 2000 and
     * display height 1900 give collapsed 1121 and scrollRange 879.
     */
    public final int scrollRange = previewExpandedHeight - previewCollapsedHeight;
    /**
     * Next recommendation page to request; starts at 1 and only advances after a non-empty page
     * arrives.
     */
    private int pageIndex = 1;

    public ThemeDetailFragment() {
        DensityUtil.dpToPx(AppContext.get(), 55);
    }

    /**
     * The "theme_info" and "theme_type" keys must match those read in isThemeInvalid.
     */
    public static ThemeDetailFragment newInstance(ThemeBean theme, int themeType) {
        Bundle args = new Bundle();
        args.putParcelable("theme_info", theme);
        args.putInt("theme_type", themeType);
        ThemeDetailFragment fragment = new ThemeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens a new detail page for a recommended theme, carrying the current themeType; a null bean
     * does nothing.
     */
    private void openThemeDetailActivity(ThemeBean themeBean) {
        if (themeBean != null) {
            reportThemeClick(themeBean);
            Bundle bundle = new Bundle();
            bundle.putParcelable("theme_info", themeBean);
            bundle.putInt("theme_type", themeType);
            launchActivity(ThemeDetailActivity.class, bundle);
        }
    }

    /**
     * The presenter is only asked to apply when previewTheme has a package name.
     */
    private void applyTheme() {
        if (previewTheme != null && !TextUtils.isEmpty(previewTheme.pkgName)) {
            presenter.applyTheme(previewTheme, themeType);
        }
    }

    // Replaces the vertical scrollbar thumb through the view's hidden scroll cache
    private void setScrollBarThumb(Drawable thumbDrawable) {
        // Any step can throw if the platform lacks the field or method; the exception is caught
        // and ignored, so the default thumb stays.
        try {
            Field scrollCache = View.class.getDeclaredField("mScrollCache");
            scrollCache.setAccessible(true);
            Object scrollBarInfo = scrollCache.get(scrollView);
            Field scrollBar = scrollBarInfo.getClass().getDeclaredField("scrollBar");
            scrollBar.setAccessible(true);
            Object scrollbar = scrollBar.get(scrollBarInfo);
            Method setVerticalThumbDrawable = scrollbar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            setVerticalThumbDrawable.setAccessible(true);
            setVerticalThumbDrawable.invoke(scrollbar, thumbDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * Puts at most one ad per call into the grid. Candidates are indexes 9, 22, 35 and so on; the
     * loop takes the first that is not already an ad and then stops. With 20 themes and no ads,
     * the ad goes in at index 9; if index 9 already holds an ad, index 22 is checked, which needs
     * more than 22 items.
     */
    private void insertNativeAds(UnifiedNativeAd nativeAd) {
        List<ThemeBean> themeList = themeAdapter.getData();

        if (themeList == null || themeList.isEmpty() || nativeAd == null) {
            return;
        }
        if (themeList.size() > 9) {
            List<Integer> adsPos = new ArrayList<>();
            for (int i = 9; i < themeList.size(); i += 13) {
                if (!themeList.get(i).isGoogleAd) {
                    if (!adsPos.isEmpty()) {
                        break;
                    }
                    Logger.debug("ThemeDetail NativeAd insert pos = " + i);
                    adsPos.add(i);
                }
            }

            for (int i = 0; i < adsPos.size(); i++) {
                Integer pos = adsPos.get(i);
                ThemeBean adsData = new ThemeBean();
                adsData.isGoogleAd = true;
                adsData.googleAd = nativeAd;
                // Adding i shifts each position by the number of ads already inserted before it in
                // this call.
                themeAdapter.addData(pos + i, adsData);
            }
            // Once the ad is placed it is dropped and a fresh one is requested, so a later page
            // can get its own ad.
            if (!adsPos.isEmpty()) {
                this.nativeAd = null;
                loadNativeAd();
            }
        }
    }

    /**
     * Without a support action bar no listener is installed, so the preview never reacts to
     * scrolling.
     */
    private void setupScrollListener(ScrollViewForStoreDetail scrollView) {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null || activity.getSupportActionBar() == null) {
            return;
        }
        final ActionBar actionBar = activity.getSupportActionBar();
        scrollView.setScrollViewListener(new ScrollViewForStoreDetail.ScrollListener() {
            @Override
            public boolean onScrollChanged(ScrollViewForStoreDetail scrolledView, int l, int t, int oldl, int oldt) {
                if (previewer == null) {
                    return false;
                }
                updateActionBarAlpha(t);
                // t < oldt means scrolling back toward the preview. If the finger was released
                // while in the list area and the offset now drops below scrollRange, the view is
                // pinned at scrollRange and flinging is stopped and disabled, so momentum cannot
                // expand the preview; returning early skips the ratio update.
                boolean topTriggerDown = t < oldt;
                if (topTriggerDown && isScrolledDown && t < scrollRange) {
                    isScrolledDown = false;
                    scrolledView.setScrollY(scrollRange);
                    scrolledView.fling(0);
                    scrolledView.setEnableFling(false);
                    return true;
                } else if (!topTriggerDown && scrollRange < t) {
                    scrolledView.setEnableFling(true);
                }
                // E.g. with scrollRange 800, t = 200 gives 0.75; t = 1000 gives -0.25, clamped to
                // 0.
                fullscreenRatio = 1.f - t / (float) scrollRange;
                if (fullscreenRatio < 0f) {
                    fullscreenRatio = 0f;
                } else if (1.f < fullscreenRatio) {
                    fullscreenRatio = 1.f;
                }
                previewer.setFullscreenRatio(fullscreenRatio);
                // Negative while the preview is expanding, positive while the list is scrolled
                // past the collapsed point.
                int translation = scrolledView.getScrollY() - scrollRange;
                previewer.setChangeHeightByRatio(translation);
                // Skips the rest while scrolling the list, where the ratio stays at 0.
                if (lastFullscreenRatio == fullscreenRatio) {
                    return false;
                }
                // The action bar is shown only when the preview is fully collapsed.
                if (fullscreenRatio == 0) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
                // E.g. ratio 0.25 gives 0.5 and ratio 0.5 or more gives 0.
                buttonAlpha = 1.0f - (fullscreenRatio + fullscreenRatio);
                buttonAlpha = (buttonAlpha < 0.0f) ? 0.0f : buttonAlpha;
                buttonAlpha = (1.0f < buttonAlpha) ? 1.0f : buttonAlpha;
                getActionButton().setAlpha(buttonAlpha);
                ll_bottom.setAlpha(buttonAlpha);
                if (buttonAlpha <= 0.0f) {
                    getActionButton().setVisibility(View.INVISIBLE);
                } else {
                    getActionButton().setVisibility(View.VISIBLE);
                }
                // So the button only takes clicks while the ratio is at most 0.25.
                if (buttonAlpha < 0.5f) {
                    getActionButton().setClickable(false);
                } else {
                    getActionButton().setClickable(true);
                }
                lastFullscreenRatio = fullscreenRatio;
                return false;
            }
        });
    }

    /**
     * Also loads theme and themeType from the arguments as a side effect, so it must run before
     * anything that reads them.
     */
    private boolean isThemeInvalid() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("theme_info")) {
            theme = bundle.getParcelable("theme_info");
            themeType = bundle.getInt("theme_type");
        }
        return theme == null || TextUtils.isEmpty(theme.pkgName);
    }

    /**
     * An installed theme, or no theme, uses the apply button; a theme whose package is not
     * installed uses the download layout.
     */
    private View getActionButton() {
        if (theme == null || AppUtils.isAppInstalled(theme.pkgName)) {
            return bt_wallpaper_apply;
        } else {
            return ll_download;
        }
    }

    /**
     * Posts WallpaperChangedEvent before navigating, then opens LoadActivity with the hasWallpaper
     * flag when the load page setting is on, or the home activity by class name otherwise, and
     * finishes the current activity.
     */
    private void openNextScreen(boolean hasWallpaper) {
        boolean jumpLoadActivity = AppSettings.getInstance().isLoadPageEnabled();
        EventBus.getDefault().post(new WallpaperChangedEvent());
        if (jumpLoadActivity) {
            Intent intent = new Intent(context, LoadActivity.class);
            intent.putExtra("hasWallpaper", hasWallpaper);
            startActivity(intent);
        } else {
            startActivity(new Intent().setClassName(context, "com.bp.launcher.activity.HomeActivity"));
        }
        finishActivity();
    }

    /**
     * Does nothing without a network. On success the ad is stored and inserted right away only if
     * the adapter has more than one item; otherwise it waits for onRecommendThemesLoaded to place
     * it.
     */
    private void loadNativeAd() {
        if (!ContextUtil.isNetworkAvailable(getContext())) {
            return;
        }
        AdLoader.loadNativeAd(AppContext.get(), AppUtils.getString(R.string.magicbox_list_natived_id), new AdLoader.AdLoadListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.error("ThemeDetail NativeAd errorCode = " + errorCode);
            }

            @Override
            public void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
                if (nativeAd == null) {
                    return;
                }
                Logger.debug("ThemeDetail NativeAd Success !");
                ThemeDetailFragment.this.nativeAd = nativeAd;
                if (themeAdapter.getItemCount() > 1) {
                    insertNativeAds(ThemeDetailFragment.this.nativeAd);
                }
            }
        });
    }

    /**
     * Logs only when previewTheme has a package name; the event name follows themeType, and any
     * value outside 1 to 5 logs nothing.
     */
    private void reportThemeClick(ThemeBean themeBean) {
        if (previewTheme != null && !TextUtils.isEmpty(previewTheme.pkgName)) {
            if (themeType == 1) {
                Analytics.logEvent("L_Theme_Detail", "apply_theme_click", themeBean.pkgName, themeType);
            } else if (themeType == 2) {
                Analytics.logEvent("L_Theme_Detail", "more_theme_click", themeBean.pkgName, themeType);
            } else if (themeType == 4) {
                Analytics.logEvent("L_Theme_Detail", "search_theme_click", themeBean.pkgName, themeType);
            } else if (themeType == 3) {
                Analytics.logEvent("L_Theme_Detail", "notify_theme_click", themeBean.pkgName, themeType);
            } else if (themeType == 4) {
                Analytics.logEvent("L_Theme_Detail", "launcher_notify_theme_click", themeBean.pkgName, themeType);
            } else if (themeType == 5) {
                Analytics.logEvent("L_Theme_Detail", "launcher_filefloder_theme_click", themeBean.pkgName, themeType);
            }
        }
    }

    /**
     * Relies on theme being non-null, which initView ensures by calling isThemeInvalid first; the
     * title's left padding is cut by 10dp and its other padding cleared.
     */
    private void setupActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null || activity.getSupportActionBar() == null) {
            return;
        }
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionbar_title.setPadding(actionbar_title.getPaddingLeft() - DensityUtil.dpToPx(AppContext.get(), 10), 0, 0, 0);
        if (theme.title != null) {
            actionbar_title.setText(theme.title);
        }
    }

    /**
     * Each call requests page pageIndex and also starts a new native ad load.
     */
    private void loadThemeList() {
        if (previewTheme != null && !TextUtils.isEmpty(previewTheme.pkgName)) {
            presenter.loadRecommendThemes(pageIndex, previewTheme.pkgName);
            loadNativeAd();
        }
    }

    /**
     * Only builds when the container is empty, so a repeated showThemeContent does not add a
     * second previewer. The preview view is as tall as the screen and the scroll view's default
     * offset is the collapsed position.
     */
    private void initPreviewer() {
        if (containerPreviewer.getChildCount() <= 0) {
            ShopPageDetailPreviewer.PreviewerConfig config = new ShopPageDetailPreviewer.PreviewerConfig();
            config.layoutId = R.layout.themestore_detail_previewer;
            ShopPageDetailPreviewerTheme themePreviewer = new ShopPageDetailPreviewerTheme(getActivity(), config);
            previewer = themePreviewer;
            View view = themePreviewer.getView();
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, previewExpandedHeight));
            themePreviewer.setOnPreviewListener(previewListener);
            themePreviewer.bindTheme(previewTheme);
            containerPreviewer.removeAllViews();
            containerPreviewer.addView(previewer.getView());
            setupTouchListener();
            scrollView.setDefaultScrollY(scrollRange);
        }
    }

    /**
     * Returns false so the scroll view still handles every event itself.
     */
    private void setupTouchListener() {
        scrollView.setOnTouchListener((v, event) -> {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Released past scrollRange means the user is in the list, so no snap happens.
                    isScrolledDown = scrollRange < scrollView.getScrollY();
                    if (!isScrolledDown) {
                        // Velocity in pixels per millisecond; a positive value means the finger
                        // moved down.
                        velocityTracker.computeCurrentVelocity(1);
                        float velocityY = velocityTracker.getYVelocity();
                        // Between -1 and 1 the snap follows fullscreenRatio; faster downward goes
                        // to fullscreen (offset 0), faster upward collapses to scrollRange.
                        if (velocityY >= -1f) {
                            if (1f >= velocityY) {
                                snapToNearestEdge();
                            } else {
                                animateScrollTo(0);
                            }
                        } else {
                            animateScrollTo(scrollRange);
                        }
                    }
                    break;
            }
            return false;
        });
    }

    /**
     * Order matters: the previewer must exist before the scroll listener uses it, and the layout
     * listener registered last triggers the first recommendation load.
     */
    private void showThemeContent() {
        getActionButton().setVisibility(View.VISIBLE);
        initPreviewer();
        setupScrollListener(scrollView);
        // On first display fullscreenRatio is still 0, so this animates to the collapsed position.
        snapToNearestEdge();
        root_view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void handleWallpaperSet(boolean success) {
        onWallpaperSetSuccess();
    }

    /**
     * 300 ms animation of scrollY; scrollAnimatorListener turns off previewer scrolling while it
     * runs.
     */
    public void animateScrollTo(int toY) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", toY);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(scrollAnimatorListener);
        objectAnimator.start();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadThemeList();
    }

    /*********************** super ************************/

    @Override
    protected int getLayoutId() {
        return R.layout.shop_view_detail;
    }

    @Override
    protected void initView() {
        if (isThemeInvalid()) {
            return;
        }
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starts collapsed, with the preview partly shown above the grid.
        scrollView.setScrollY(scrollRange);
        scrollView.setDefaultScrollY(scrollRange);
        getActionButton().setVisibility(View.VISIBLE);
        setScrollBarThumb(new ColorDrawable(Color.TRANSPARENT));
        // The grid never scrolls on its own; the enclosing scroll view moves everything.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 6) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rl_more.setLayoutManager(manager);
        themeAdapter = new ThemeListAdapter(false);
        // Grid has 6 spans: an ad cell (view type 0) fills the row and themes take 2, three per row.
        themeAdapter.setGridSpanSizeLookup((gridLayoutManager, viewType, position) -> {
            if (viewType == 0) {
                return 6;
            }
            return 2;
        });
        float widthImg = AppContext.getResources().getDimension(R.dimen.dp_105);
        float hMargin = AppContext.getResources().getDimension(R.dimen.dp_8);
        // Spacing for three cells per row: e.g. width 1080 px, margin 24 px and cell 315 px give
        // (1080 - 48 - 945) / 4 = 21.75, cast to 21.
        float space = ((ScreenUtil.getScreenWidth(AppContext.get()) - (hMargin * 2) - (widthImg * 3)) / 4);
        GridDividerItemDecoration decoration = new GridDividerItemDecoration((int) space, 3);
        rl_more.addItemDecoration(decoration);
        rl_more.setAdapter(themeAdapter);

        swipeToLoadLayout.setEnableRefresh(false);
        swipeToLoadLayout.setEnableLoadMore(true);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // The empty view stays hidden until the first response or error enables it.
        themeAdapter.setEmptyView(R.layout.list_empty_view);
        themeAdapter.setUseEmpty(false);
        themeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Ad cells ignore clicks.
                if (AppUtils.isValidIndex(position, adapter.getData())) {
                    ThemeBean themeBean = (ThemeBean) adapter.getData().get(position);
                    if (themeBean.isGoogleAd) {
                        return;
                    }
                    openThemeDetailActivity(themeBean);
                }
            }
        });

        setupActionBar();
        // A theme that already has a preview list and background path is shown at once; otherwise
        // its detail is fetched and onThemeLoaded shows it.
        if (theme != null && theme.previewList != null && theme.getBgPath() != null) {
            previewTheme = theme;
            showThemeContent();
        } else {
            if (theme != null) {
                presenter.loadThemeDetail(theme.pkgName);
            }
        }

        // Types 2 and 4 hide the "more" link, matching the guard in onViewClicked.
        if (themeType != 2 && themeType != 4) {
            ivArrow.setVisibility(View.VISIBLE);
            tvMore.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public ThemeDetailPresenter createPresenter() {
        return new ThemeDetailPresenter(this);
    }

    /*********************** ThemeDetailView ************************/

    @Override
    public void onWallpaperSetFailed() {
        // Clears applying so that the apply button works again.
        Toast.makeText(getContext(), R.string.hint_set_wallpaper_failure, Toast.LENGTH_SHORT).show();
        applying = false;
    }

    @Override
    public void onRecommendThemesLoaded(List<ThemeBean> themeList) {
        swipeToLoadLayout.finishLoadMore();
        swipeToLoadLayout.finishRefresh();
        buffer.setVisibility(View.GONE);
        themeAdapter.setUseEmpty(true);
        if (pageIndex == 1) {
            if (themeList == null || themeList.isEmpty()) {
                return;
            }
            themeAdapter.setList(themeList);
        } else {
            if (themeList == null || themeList.isEmpty()) {
                ToastUtils.showShortToast(R.string.no_more_data);
                return;
            }
            themeAdapter.addData(themeList);
        }
        insertNativeAds(nativeAd);
        tvRecommend.setVisibility(View.VISIBLE);
        recommendThemeBar.setVisibility(View.VISIBLE);
        pageIndex += 1;
    }

    @Override
    public void onThemeLoaded(ThemeBean themeBean) {
        if (themeBean != null) {
            previewTheme = themeBean;
            showThemeContent();
        }
    }

    @Override
    public void onWallpaperSetSuccess() {
        Intent intent = new Intent();
        intent.setAction("action_icon_change");
        context.sendBroadcast(intent);
        Toast.makeText(getContext(), R.string.hint_set_wallpaper_success, Toast.LENGTH_SHORT).show();
        openNextScreen(true);
    }

    @Override
    public void onApiError(ApiException e) {
        super.onApiError(e);
        swipeToLoadLayout.finishLoadMore();
        swipeToLoadLayout.finishRefresh();
        themeAdapter.setUseEmpty(true);
    }

    @Override
    public void onComplete() {

    }

    @OnClick({R.id.bt_wallpaper_apply, R.id.ll_download, R.id.tv_more, R.id.iv_arrow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_wallpaper_apply:
            case R.id.ll_download:
                if (previewTheme == null) {
                    return;
                }
                if (AppUtils.isAppInstalled(previewTheme.pkgName)) {
                    if (applying) {
                        return;
                    }
                    applying = true;
                }
                applyTheme();
                break;
            case R.id.tv_more:
            case R.id.iv_arrow:
                if (themeType == 2 || themeType == 4) {
                    return;
                }
                Analytics.logEvent("L_Theme_Detail", "More_Click", null, 0);
                launchActivity(MoreAppActivity.class, null);
                break;
        }
    }

    /*********************** onActivityResult ************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("set wallpaper return : MANUFACTURER = " + android.os.Build.MANUFACTURER
                + " , resultCode = " + resultCode + ", ok_code = " + Activity.RESULT_OK + " cancel_code = " + Activity.RESULT_CANCELED);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    handleWallpaperSet(true);
                } else {
                    onWallpaperSetFailed();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (previewer != null) {
            previewer.dispose();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        super.onDestroy();
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityResultEvent event) {
        if (event != null) {
            onActivityResult(event.requestCode, event.resultCode, null);
        }
    }

    @Override
    public void onGlobalLayout() {
        root_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_more.getLayoutParams();
        layoutParams.bottomMargin = ll_bottom.getHeight() + DensityUtil.dpToPx(AppContext.get(), 10);
        rl_more.setLayoutParams(layoutParams);
        loadThemeList();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home && getActivity() instanceof ThemeDetailActivity) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Alpha is 0 up to scrollRange and grows with the distance past it, e.g. 42.5dp past
     * scrollRange gives 0.5 and 85dp gives 1.
     */
    public void updateActionBarAlpha(int scrollY) {
        int top = scrollY - scrollRange;
        top = top < 0 ? 0 : top;
        actionbar_background.setAlpha(top / actionBarFadeDistance);
    }

    /**
     * Only acts when the preview is fully expanded at offset 0: it animates to the collapsed
     * position and returns true; otherwise it returns false.
     */
    public boolean scrollToPreviewIfNeeded() {
        if (isThemeInvalid()) {
            return false;
        }
        if (scrollView.getScrollY() != 0) {
            return false;
        }
        animateScrollTo(scrollRange);
        return true;
    }

    /**
     * A ratio below 0.5 collapses to scrollRange; 0.5 or more expands to offset 0.
     */
    public void snapToNearestEdge() {
        if (fullscreenRatio < 0.5) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollRange);
            objectAnimator.setDuration(300);
            objectAnimator.addListener(scrollAnimatorListener);
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", 0);
            objectAnimator.setDuration(300);
            objectAnimator.addListener(scrollAnimatorListener);
            objectAnimator.start();
        }
    }

    /*********************** body animation ************************/

    final ThemePreviewer.PreviewListener previewListener = new ThemePreviewer.PreviewListener() {
        @Override
        public boolean exitFullscreen() {
            int t = scrollView.getScrollY();
            if (t != 0) {
                return true;
            }
            animateScrollTo(scrollRange);
            return true;
        }

        @Override
        public boolean enterFullscreen() {
            int t = scrollView.getScrollY();
            if (t != scrollRange) {
                return false;
            }
            animateScrollTo(0);
            return true;
        }
    };

    /**
     * Turns off previewer scrolling while a scroll animation runs and turns it back on when the
     * animation ends or is cancelled.
     */
    private final Animator.AnimatorListener scrollAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            if (previewer != null) {
                previewer.setEnableScrolling(false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (previewer != null) {
                previewer.setEnableScrolling(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            previewer.setEnableScrolling(true);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

}
