/*
 * Shows a panel at the bottom of a folder that lists extra wallpaper themes three per row, and
 * resizes itself by animating the height of its inflated child. setData fills the grid, makes the
 * panel visible and grows it from 0 to collapsedHeight. prepareAnimations must then be called with
 * a target height before a tap on the top bar can move the panel between collapsedHeight and that
 * height. The three animators share one layout-params object and the expandState field, which the
 * tap handler reads to pick the next animation. Tapping a grid item opens the theme detail screen
 * for that item's package.
 */
package com.bp.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bp.core.base.app.AppContext;
import com.bp.model.ClassifyModel;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.ThemeDetailActivity;
import com.quanotra.util.Analytics;
import com.quanotra.util.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import live.wallpaper.glittering.diamond.R;

public class FolderBottomView extends FrameLayout implements FolderMoreRecycleView.OnScrollYListener {

    private View rootView;
    private View bottomLayout;
    private View topBar;
    private ImageView arrowView;
    private FolderMoreRecycleView moreRecycleView;
    private MoreItemAdapter moreAdapter;
    private ValueAnimator openAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Each animator writes its current value into rootLayoutParams.height and requests a layout on
     * every frame. openAnimator is built once in initView; the other two are replaced on each
     * prepareAnimations call.
     */
    private ValueAnimator expandAnimator;

    /**
     * Resting height reached by setData's opening animation: 185 dp turned into pixels once in
     * initView.
     */
    private int collapsedHeight;
    /**
     * Durations in milliseconds, read only at the moment an animator is built.
     */
    private int openDuration = 500;
    private int collapseDuration = 500;
    private int expandDuration = 500;

    /**
     * expandState 0 未显示，1 停在 collapsedHeight，2 停在 prepareAnimations 传入的高度，3 动画进行中
     */
    private int expandState;
    /**
     * Layout params of rootView, the same object that addView attaches, so writing its height and
     * calling requestLayout resizes the panel without another setLayoutParams call.
     */
    private FrameLayout.LayoutParams rootLayoutParams;

    public FolderBottomView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FolderBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FolderBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this as parent but not attached, so the layout's size attributes produce
        // FrameLayout.LayoutParams that can be cast and kept below.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_folder_bottom, this, false);
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        topBar = rootView.findViewById(R.id.rl_top);
        arrowView = rootView.findViewById(R.id.iv_arrow);
        moreRecycleView = rootView.findViewById(R.id.rl_more);
        moreRecycleView.setOnScrollYListener(this);

        // Six columns with every item spanning two gives three items per row, the count handed to
        // the spacing decoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        moreRecycleView.setLayoutManager(gridLayoutManager);
        moreRecycleView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dpToPx(getContext(), 8.0F), false));
        moreAdapter = new MoreItemAdapter();
        moreAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(@NonNull GridLayoutManager gridLayoutManager, int viewType, int position) {
                // 每个 item 占 6 列中的 2 列
                return 2;
            }
        });
        moreAdapter.setAdapterAnimation(new ScaleInAnimation());
        moreRecycleView.setAdapter(moreAdapter);
        // Opens the theme detail screen for the tapped entry; an entry without a package name is
        // ignored and logs nothing.
        moreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ClassifyModel model = (ClassifyModel) adapter.getItem(position);
                if (model != null && !TextUtils.isEmpty(model.pkgName)) {
                    Analytics.logEvent("LWP_MorePage", "Wallpaper_Item_Click", model.pkgName, 0L);
                    // The activity is started from the application context, which Android allows
                    // only with the FLAG_ACTIVITY_NEW_TASK added below.
                    Intent intent = new Intent(AppContext.get(), ThemeDetailActivity.class);
                    // Only pkgName is filled in the bean passed as theme_info.
                    ThemeBean themeBean = new ThemeBean();
                    themeBean.pkgName = model.pkgName;
                    intent.putExtra("theme_info", themeBean);
                    intent.putExtra("theme_type", 5);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.get().startActivity(intent);
                }
            }
        });

        collapsedHeight = DensityUtil.dpToPx(context, 185.0F);
        // Grows the panel from 0 to collapsedHeight. On finishing it marks state 1 and shows the
        // up arrow, even when the finish comes from reset's cancel.
        openAnimator = ValueAnimator.ofInt(0, collapsedHeight);
        openAnimator.setStartDelay(0);
        openAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        openAnimator.setDuration(openDuration);
        // Read after inflation so the update listeners, which run later, all write to the params
        // that addView attaches at the end of this method.
        rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rootLayoutParams.height = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expandState = 1;
                arrowView.setImageResource(R.drawable.junk_group_arrow_up);
            }
        });
        // A tap is ignored while the panel is hidden or animating. In state 1 the panel moves to
        // the prepareAnimations height, and in state 2 it moves back to collapsedHeight. Before
        // prepareAnimations has run both animators are null, so a tap in state 1 does nothing and
        // leaves the state unchanged.
        topBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandState == 0 || expandState == 3) {

                } else if (expandState == 1) {
                    startCollapseAnimation();
                } else if (expandState == 2) {
                    startExpandAnimation();
                }
            }
        });
        bringToFront();
        // Starts hidden; setData reveals it and reset hides it again.
        rootView.setVisibility(INVISIBLE);
        addView(rootView);
    }

    /**
     * Runs from the prepared height back to collapsedHeight. The state is set to 3 after start(),
     * so the tap handler ignores taps until the end listener replaces it with 1.
     */
    private void startExpandAnimation() {
        if (expandAnimator != null) {
            expandAnimator.start();
            expandState = 3;
        }
    }

    /**
     * Same pattern: state 3 until openAnimator's end listener sets 1.
     */
    private void startOpenAnimation() {
        if (openAnimator != null) {
            openAnimator.start();
            expandState = 3;
        }
    }

    /**
     * Same pattern: state 3 until collapseAnimator's end listener sets 2.
     */
    private void startCollapseAnimation() {
        if (collapseAnimator != null) {
            collapseAnimator.start();
            expandState = 3;
        }
    }

    /**
     * Hides the panel and zeroes its height before cancelling running animators; state is set to 0
     * last because cancel still delivers onAnimationEnd, which sets it to 1 or 2.
     */
    public void reset() {
        setVisibility(INVISIBLE);
        rootView.setVisibility(INVISIBLE);
        // The height is cleared before the cancels. Their end listeners change only the state and
        // the arrow, so the panel stays at zero height.
        rootLayoutParams.height = 0;
        requestLayout();
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        expandState = 0;
    }


    /**
     * 创建在 collapsedHeight 与给定高度之间切换的两个动画
     */
    public void prepareAnimations(int expanded) {
        // Runs from collapsedHeight to expanded, ending in state 2 with the down arrow. Example:
        // with expanded 1200 and state 1, a tap animates the height up to 1200 px over 500 ms.
        // Each call replaces both animators, and any animator already running keeps its own
        // listeners.
        collapseAnimator = ValueAnimator.ofInt(collapsedHeight, expanded);
        collapseAnimator.setStartDelay(0);
        collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        collapseAnimator.setDuration(collapseDuration);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rootLayoutParams.height = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expandState = 2;
                arrowView.setImageResource(R.drawable.junk_group_arrow_down);
            }
        });

        // Reverse path, from expanded back to collapsedHeight, ending in state 1 with the up
        // arrow, as after the opening animation.
        expandAnimator = ValueAnimator.ofInt(expanded, collapsedHeight);
        expandAnimator.setStartDelay(0);
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.setDuration(expandDuration);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rootLayoutParams.height = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expandState = 1;
                arrowView.setImageResource(R.drawable.junk_group_arrow_up);
            }
        });
    }


    /**
     * A null or empty list leaves the panel as it is. Otherwise the list replaces the grid
     * contents and the opening animation plays from 0, including on a repeat call while the panel
     * is open.
     */
    public void setData(List<ClassifyModel> list) {
        if (list != null && list.size() > 0) {
            moreAdapter.setList(list);
            setVisibility(VISIBLE);
            rootView.setVisibility(VISIBLE);
            startOpenAnimation();
        }
    }

    @Override
    public void onScrollYChanged(boolean scrolledUp) {
    }
}
