/*
 * Shows an overlay of folder pages over the home screen: each item the repository returns gets a
 * swipeable page whose grid lists that item's group members, with a strip of titles above that
 * follows the pager. initViews must run first to inflate the content and create the bottom view
 * and data loader. showFolder then builds the pages, selects the opened folder's page and fades
 * the content in, and hidePopup fades it out and restores the home screen. A long press on an app
 * removes it from its folder and starts a drag with this view as the drag listener, and onDragEnd
 * either puts the app back or updates the folder. The showing flag, the folder and anchor fields
 * and the drag fields are shared across these steps.
 */
package com.bp.launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bp.BpApplication;
import com.bp.core.settings.AppSettings;
import com.bp.core.common.ItemActions;
import com.bp.core.common.ItemLocation;
import com.bp.core.common.ItemSource;
import com.bp.core.common.ItemVisibility;
import com.bp.engine.util.LauncherPrefs;
import com.bp.engine.util.ScreenUtil;
import com.bp.engine.util.StatusBarUtil;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.folder.FolderBottomView;
import com.bp.launcher.folder.FolderContentRecycleView;
import com.bp.launcher.folder.FolderItemAdapter;
import com.bp.launcher.folder.FolderPageAdapter;
import com.bp.launcher.folder.GridSpacingItemDecoration;
import com.bp.launcher.folder.MoreDataCallback;
import com.bp.launcher.folder.MoreDataLoader;
import com.bp.launcher.model.Item;
import com.bp.launcher.viewutils.DragStateListener;
import com.bp.launcher.viewutils.FolderIconDrawable;
import com.bp.model.ClassifyModel;
import com.quanotra.util.AppUtils;
import com.quanotra.util.DensityUtil;
import com.quanotra.util.Logger;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;

import io.codetail.widget.RevealFrameLayout;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * Also serves as its own page-change and more-data callback, so page selection and the bottom
 * view's data arrive here.
 */
public class FolderPopupView extends RevealFrameLayout implements DragStateListener, ViewPager.OnPageChangeListener, MoreDataCallback {
    private FolderBottomView bottomView;
    private RelativeLayout container;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * One entry per pager page and per title, in the same order, so index i of this list is page
     * i; it starts empty and is replaced by each initFolderPages call.
     */
    private List<Item> folderItems = new ArrayList<>();

    /**
     * Holds the latest container fade, in or out; hidePopup only proceeds when one exists and has
     * finished, so a hide requested during the fade-in is ignored.
     */
    private Animator alphaAnimator;
    /**
     * Created anew by each showFolder and run when the fade-out ends, tying the cleanup to the
     * folder icon that was opened.
     */
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * True from the start of showFolder until hidePopup begins its fade-out; it stops a second
     * show and a second hide.
     */
    private boolean showing;

    public FolderPopupView(Context context) {
        super(context);
    }

    public FolderPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each page gets this listener; when a page fires its other-area callback, the popup hides
     * just as on a tap outside the content.
     */
    private FolderContentRecycleView.OnTouchOtherAreaListener touchOtherAreaListener = new FolderContentRecycleView.OnTouchOtherAreaListener() {
        @Override
        public void onTouchOtherArea() {
            hidePopup();
        }
    };

    /**
     * Empty hook called by showFolder after the pages are built and before the fade-in.
     */
    private void onPopupShown() {
    }

    /**
     * Runs the entrance: the container fades in while the title strip slides into place over the
     * same duration, and the main home pager stops scrolling so swipes stay in the folder pages.
     */
    private void showAnimation() {
        viewPager.setAlpha(0f);
        // The duration scales with the animation-speed setting; for example a speed of 15 gives 15
        // * 20 = 300 ms.
        final long durationMillis = AppSettings.getPrefs().getAnimationSpeed() * 20;
        alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        alphaAnimator.setStartDelay(0);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.setDuration(durationMillis);
        alphaAnimator.start();

        ScreenUtil.animateIn(durationMillis, viewPager);
        // Starts one indicator height above its rest place, so the strip slides down from above.
        ObjectAnimator indicatorTranslate = ObjectAnimator.ofFloat(magicIndicator, "translationY", -magicIndicator.getHeight(), 0f);
        indicatorTranslate.setStartDelay(0);
        indicatorTranslate.setInterpolator(new AccelerateDecelerateInterpolator());
        indicatorTranslate.setDuration(durationMillis);

        indicatorTranslate.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int[] location = new int[2];
                magicIndicator.getLocationInWindow(location);
                // The end-of-slide steps only run while the application instance exists, since
                // they reach the home activity.
                if (BpApplication.getInstance() != null) {
                    int screenHeight = com.bp.lib.display.ScreenUtil.getDisplayHeight(getContext());
                    Logger.debug("folderBottomView initPostion screenHight=" + screenHeight);
                    Logger.debug("folderBottomView initPostion indiactorTop=" + location[1]);
                    Logger.debug("folderBottomView initPostion targetHeight=" + screenHeight);

                    // The bottom view is prepared against the display height before its data is
                    // requested; onDataLoaded later hands the result to it.
                    bottomView.prepareAnimations(screenHeight);
                    moreDataLoader.loadData();
                    // The system bars are darkened while the popup is open; hidePopup puts back
                    // the saved bar color.
                    StatusBarUtil.setStatusBarColor(BpApplication.getHomeActivity(), getResources().getColor(R.color.black));
                    StatusBarUtil.setNavigationBarColor(BpApplication.getHomeActivity(), getResources().getColor(R.color.darkTransparent));
                }
            }
        });
        indicatorTranslate.start();

        // Both the activity and its main pager are checked, since either may be absent.
        if (AppUtils.isNotNull(BpApplication.getHomeActivity()) && AppUtils.isNotNull(BpApplication.getHomeActivity().getMainPager())) {
            BpApplication.getHomeActivity().getMainPager().setScrollEnabled(false);
        }
    }

    /**
     * One RecyclerView per entry of folderItems, in the same order; restoreDragItem finds the page
     * to refill here by currentPage.
     */
    private ArrayList<View> pageViews;

    /**
     * Rebuilds every page and title from the repository's current items each time a folder opens;
     * if the repository is missing or returns no items it returns early and the pager keeps what
     * an earlier call set up.
     */
    private void initFolderPages() {
        if (HomeActivity.itemRepository == null) {
            return;
        }
        this.folderItems = HomeActivity.itemRepository.getItems();
        if (folderItems == null || folderItems.size() == 0) {
            return;
        }
        // Each page works on the folder as the desktop or dock shows it, so its changes show there.
        for (int i = 0; i < folderItems.size(); i++) {
            View shown = findItemView(folderItems.get(i));
            if (shown != null) {
                folderItems.set(i, (Item) shown.getTag());
            }
        }

        this.magicIndicator = container.findViewById(R.id.magic_indicator);
        this.viewPager = container.findViewById(R.id.view_pager);

        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setSkimOver(true);
        int screenWidth = com.bp.lib.display.ScreenUtil.getScreenWidth(getContext());
        // Pads each side by a third of the screen width, for example 360 px per side on a 1080 px
        // wide screen.
        navigator.setRightPadding(screenWidth / 3);
        navigator.setLeftPadding(screenWidth / 3);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override public int getCount() {
                // Same count as the pages, so title i and page i stay matched.
                return folderItems == null ? 0 : folderItems.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                final ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(folderItems.get(index)._label);
                clipPagerTitleView.setTextSize(DensityUtil.dpToPx(getContext(), 22f));
                clipPagerTitleView.setTextColor(Color.parseColor("#FF4C5055"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Tapping a title moves the pager to that title's page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator drawable: selection shows only through the clip color of the
                // titles.
                return null;
            }
        });
        magicIndicator.setNavigator(navigator);

        pageViews = new ArrayList<>();

        // 设置页面
        for (Item item : folderItems) {
            // Inflated without a parent, then handed to the pager through pageViews.
            FolderContentRecycleView recycleView = (FolderContentRecycleView) LayoutInflater.from(getContext()).inflate(R.layout.view_folder_page, null);

            final Context context = getContext();
            // Eight spans with every cell taking two (see the span lookup below) gives four apps
            // per row, matching the four columns passed to the spacing decoration.
            recycleView.setLayoutManager(new GridLayoutManager(getContext(), 8));
            recycleView.setOnTouchOtherAreaListener(touchOtherAreaListener);
            recycleView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dpToPx(getContext(), 8f), true));

            FolderItemAdapter itemAdapter = new FolderItemAdapter(this);
            itemAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
                @Override
                public int getSpanSize(@NonNull GridLayoutManager gridLayoutManager, int viewType, int position) {
                    return 2;
                }
            });
            itemAdapter.setAdapterAnimation(new ScaleInAnimation());
            // A long press turns an app into a drag out of the folder.
            itemAdapter.setLongClickListener((view, itemParam, position) -> {
                // With the desktop locked nothing happens and the press is not consumed.
                if (AppSettings.getPrefs().isDesktopLocked()) {
                    return false;
                }
                // The drag acts on the folder of the page it starts from, and on its icon.
                folderItem = item;
                anchorView = findItemView(item);
                // dragPosition records the app's slot so a drag that ends without a drop can put
                // it back there.
                dragPosition = position;
                if (AppUtils.isNotNull(BpApplication.getHomeActivity()) && AppUtils.isNotNull(BpApplication.getHomeActivity().getMainPager())) {
                    BpApplication.getHomeActivity().getMainPager().setScrollEnabled(false);
                }
                // The app leaves the folder before the drag starts, so the folder icon already
                // shows one fewer app while it is dragged.
                removeItemFromFolder(context, folderItem, itemParam, (AppItemView) anchorView);
                // This view is passed as the drag state listener, and the popup is then hidden.
                ItemActions.startItemDrag(view, itemParam, ItemSource.FOLDER, this);
                hidePopup();
                return false;
            });
            recycleView.setAdapter(itemAdapter);
            // The adapter keeps the folder's own list, so changes to one show in the other.
            itemAdapter.setNewInstance(item.getGroupItems());

            pageViews.add(recycleView);
        }

        viewPager.setAdapter(new FolderPageAdapter(getContext(), pageViews));
        // This view tracks the selected page in currentPage.
        viewPager.addOnPageChangeListener(this);

        // Binding links the title strip's scroll and selection to the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The folder the popup was opened on or, after a long press, the folder the drag came from;
     * the removal, restore and collapse steps all act on it.
     */
    private Item folderItem;
    /**
     * The view that shows folderItem on the desktop or dock; its icon is redrawn after each
     * change, and it is detached when the folder collapses.
     */
    private View anchorView;

    /** The desktop or dock view that shows the item, or null. */
    private static View findItemView(Item item) {
        // Returns null before the home activity or its desktop exists; otherwise the desktop's own
        // lookup decides.
        HomeActivity home = BpApplication.getHomeActivity();
        if (home == null || home.getDesktop() == null) {
            return null;
        }
        return Desktop.findItemView(home, item);
    }

    /**
     * Takes the app out of the folder and makes it a visible item on its own, saves the smaller
     * folder, then redraws the folder icon from its remaining members at the configured icon size.
     */
    private void removeItemFromFolder(Context context, Item folderItem, Item itemToRemove, AppItemView folderView) {
        folderItem.getGroupItems().remove(itemToRemove);

        HomeActivity.itemRepository.setItemVisibility(itemToRemove, ItemVisibility.Visible);
        HomeActivity.itemRepository.saveItem(folderItem);

        folderView.setIcon(new FolderIconDrawable(context, folderItem, AppSettings.getPrefs().getIconSize()));
        folderView.invalidate();
    }

    /**
     * Set by setDragItem from the drag; restoreDragItem does nothing while either is null.
     */
    private View dragView;
    private Item dragItem;
    /**
     * -1 means no page selected; set by showFolder and onPageSelected.
     */
    private int currentPage = -1;
    /**
     * -1 means no drag; otherwise the app's index in its page at long-press time.
     */
    private int dragPosition = -1;

    /**
     * Keeps the dragged item and its view for restoreDragItem.
     */
    @Override
    public void setDragItem(Item item, View dragView) {
        this.dragView = dragView;
        this.dragItem = item;
    }

    /**
     * The popup never accepts a drop, for any item or position.
     */
    @Override
    public boolean canDrop(Item item, int position) {
        return false;
    }

    @Override
    public void onDragEnd(boolean dropped) {
        // A folder left with one or no items is collapsed or deleted only once the item is
        // dropped elsewhere; a drag with no drop puts the item back into the folder as it was.
        if (!dropped) {
            restoreDragItem();
        } else {
            updateFolderAfterRemoval();
        }
        // Cleared in both cases, so a later drag end cannot reuse this drag's item or slot.
        clearDragState();
    }

    /**
     * Scroll progress is not used; only the final page selection matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Created in initViews; its results come back through onDataLoaded or onLoadFailed on this
     * view.
     */
    private MoreDataLoader moreDataLoader;

    /**
     * Keeps currentPage in step with the pager, so restoreDragItem refills the page on screen.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Forwards the loaded data unchanged to the bottom view.
     */
    @Override
    public void onDataLoaded(List<ClassifyModel> dataList) {
        bottomView.setData(dataList);
    }

    /**
     * On failure nothing happens, and the bottom view keeps whatever data it had.
     */
    @Override
    public void onLoadFailed() {
    }

    /**
     * 隐藏弹窗
     */
    public void hidePopup() {
        // If the popup is already hidden or hiding, a second call returns at once.
        if (!showing) {
            return;
        }
        // showing is cleared as the fade-out starts, so isPopupShowing turns false during it,
        // while showFolder still refuses until this view turns invisible at the fade end.
        if (alphaAnimator != null && !alphaAnimator.isRunning()) {
            showing = false;
            final long durationMillis = AppSettings.getPrefs().getAnimationSpeed() * 20;
            alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
            alphaAnimator.setStartDelay(0);
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.setDuration(durationMillis);
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animator) {

                }

                @Override public void onAnimationEnd(Animator animator) {
                    // At the fade end the content and the popup go invisible, the dismiss cleanup
                    // runs, home pager scrolling returns, the bottom view resets and the system
                    // bars take back the saved color.
                    container.setVisibility(INVISIBLE);
                    showing = false;
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    FolderPopupView.this.setVisibility(INVISIBLE);

                    if (BpApplication.getInstance() != null) {
                        if (AppUtils.isNotNull(BpApplication.getHomeActivity()) && AppUtils.isNotNull(BpApplication.getHomeActivity().getMainPager())) {
                            BpApplication.getHomeActivity().getMainPager().setScrollEnabled(true);
                        }
                    }
                    bottomView.reset();
                    if (BpApplication.getInstance() != null) {
                        StatusBarUtil.setStatusBarColor(BpApplication.getHomeActivity(), LauncherPrefs.getInstance().getSystemBarColor());
                        StatusBarUtil.setNavigationBarColor(BpApplication.getHomeActivity(), LauncherPrefs.getInstance().getSystemBarColor());
                    }
                }

                @Override public void onAnimationCancel(Animator animator) {

                }

                @Override public void onAnimationRepeat(Animator animator) {

                }
            });
            alphaAnimator.start();

            ScreenUtil.animateIn(durationMillis, viewPager);
            // The title strip slides up by its own height, the reverse of the entrance.
            ObjectAnimator indicatorTranslate = ObjectAnimator.ofFloat(magicIndicator, "translationY", 0f, -magicIndicator.getHeight());
            indicatorTranslate.setStartDelay(0);
            indicatorTranslate.setInterpolator(new AccelerateDecelerateInterpolator());
            indicatorTranslate.setDuration(durationMillis);
            indicatorTranslate.start();
        }
    }

    /**
     * Also clears currentPage, so after a drag the page index is unknown until showFolder or a
     * page change sets it again.
     */
    public void clearDragState() {
        dragView = null;
        dragItem = null;
        currentPage = -1;
        dragPosition = -1;
    }

    /**
     * Must run before showFolder: it creates the container, the bottom view and the data loader
     * that the show and hide steps use; in the layout editor it does nothing.
     */
    public void initViews() {
        if (isInEditMode()) {
            return;
        }
        // Inflated against this view for its layout parameters, but attached below with addView.
        this.container = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_folder_popup, this, false);
        // Raised above its siblings so the overlay draws over the home screen.
        bringToFront();
        // A tap on the area outside the content dismisses the popup; onDismiss runs at the fade end.
        setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hidePopup();
            }
        });
        addView(container);
        // Both start invisible, so showFolder's visibility check lets the first show through.
        container.setVisibility(INVISIBLE);
        FolderPopupView.this.setVisibility(INVISIBLE);
        this.bottomView = container.findViewById(R.id.layout_bottom);
        this.moreDataLoader = new MoreDataLoader(this);
    }

    public boolean isPopupShowing() {
        return showing;
    }

    // Puts the dragged item back into the folder page it was taken from.
    public void restoreDragItem() {
        // Each guard leaves the folder as it is: no drag item, no page or slot, or a page index
        // past the built pages.
        if (dragView == null || dragItem == null) {
            return;
        }

        if (currentPage == -1 || dragPosition == -1) {
            return;
        }

        if (pageViews == null || currentPage >= pageViews.size()) {
            return;
        }

        RecyclerView recyclerView = (RecyclerView) pageViews.get(currentPage);
        // Only a FolderItemAdapter can take the item back.
        if (recyclerView.getAdapter() == null || !(recyclerView.getAdapter() instanceof FolderItemAdapter)) {
            return;
        }

        FolderItemAdapter adapter = (FolderItemAdapter) recyclerView.getAdapter();
        // An index inside the adapter's list puts the item back at its old slot; otherwise it is
        // appended at the end; the adapter list is the folder's group items.
        if (adapter.getData() != null && dragPosition < adapter.getData().size()) {
            // For example, with four apps left and dragPosition 2, the app goes back to index 2;
            // if it was the last of five, dragPosition 4 is not below 4, so it is appended and
            // still lands at index 4.
            adapter.addData(dragPosition, dragItem);

            // Back inside the folder, the app is hidden again and the folder is saved with it; the
            // icon at anchorView is then redrawn.
            HomeActivity.itemRepository.setItemVisibility(dragItem, ItemVisibility.Hidden);
            HomeActivity.itemRepository.saveItem(folderItem);

            ((AppItemView) anchorView).setIcon(new FolderIconDrawable(getContext(), folderItem, AppSettings.getPrefs().getIconSize()));
            ((AppItemView) anchorView).invalidate();
        } else {
            adapter.addData(dragItem);

            HomeActivity.itemRepository.setItemVisibility(dragItem, ItemVisibility.Hidden);
            HomeActivity.itemRepository.saveItem(folderItem);

            ((AppItemView) anchorView).setIcon(new FolderIconDrawable(getContext(), folderItem, AppSettings.getPrefs().getIconSize()));
            ((AppItemView) anchorView).invalidate();
        }
    }

    /**
     * Opens the popup on the given folder and returns true; it returns false and changes nothing
     * when the popup is showing or visible, or when the item is not a group with at least one
     * member.
     */
    public boolean showFolder(Item folderItem, View folderView, final DragStateListener anchor) {
        if (showing || getVisibility() == VISIBLE) {
            return false;
        } else if (folderItem == null || !Item.Type.GROUP.equals(folderItem.getType()) || folderItem.getGroupItems() == null || folderItem.getGroupItems().size() == 0) {
            return false;
        }

        // showing is set first, so any nested call sees the popup as already open.
        showing = true;
        this.anchorView = folderView;
        this.folderItem = folderItem;

        initFolderPages();
        // Opens on this folder's page when it is among the built pages; otherwise no page is
        // selected here.
        int position = folderItems.indexOf(folderItem);
        if (position != -1) {
            viewPager.setCurrentItem(position);
            currentPage = position;
        }

        onPopupShown();

        // The listener closes over this call's folderView and folderItem, not the fields, so a
        // drag that changes the fields does not change which icon is released and relabelled.
        dismissListener = new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                try {
                    // The cleanup only runs with the home activity and desktop present, and any
                    // exception in it is printed and swallowed so the dismiss completes.
                    if (BpApplication.getHomeActivity() != null && BpApplication.getHomeActivity().getDesktop() != null) {
                        ViewGroup parent = BpApplication.getHomeActivity().getDesktop().getCurrentPage();
                        if (((AppItemView) folderView).getIcon() != null) {
                            ((FolderIconDrawable) ((AppItemView) folderView).getIcon()).release();
                            ((AppItemView) folderView).setLabel(folderItem._label);
                        }
                        if (parent != null) {
                            parent.invalidate();
                        }
                        AppUtils.hideKeyboard(BpApplication.getInstance());
                        // Empty hook, run last after the icon and page are refreshed.
                        onPopupDismissed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Both views turn visible before the animation so the fade-in can be seen; if the
        // animation throws, the error is printed and the popup stays open and marked showing.
        this.setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        try {
            showAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // A folder left with a single item is replaced by that item; an empty folder is deleted.
    public void updateFolderAfterRemoval() {
        // Nothing to do before any folder has been set.
        if (folderItem == null) {
            return;
        }

        // For example, a folder of two apps with one dropped elsewhere has one left and is
        // replaced by it; a folder whose only app was dropped is deleted; a folder still holding
        // two or more is left alone.
        if (folderItem.getGroupItems().size() == 1) {
            // The last member is only promoted when the app manager still finds its app; otherwise
            // the folder stays with its one member.
            if (AppSettings.getAppManager().findApp(folderItem.getGroupItems().get(0)) != null) {
                // The stored copy is looked up by id, so the repository's own item is moved and
                // saved.
                Item updatedItem = HomeActivity.itemRepository.findItemById(folderItem.getGroupItems().get(0).getId());
                if (updatedItem != null) {
                    // The freed app takes the folder's cell, location and page, then is saved and
                    // made visible before the folder is deleted.
                    updatedItem.setX(folderItem.getX());
                    updatedItem.setY(folderItem.getY());
                    updatedItem._location = folderItem._location;
                    updatedItem._page = folderItem._page;

                    HomeActivity.itemRepository.saveItem(updatedItem);
                    HomeActivity.itemRepository.setItemVisibility(updatedItem, ItemVisibility.Visible);
                    HomeActivity.itemRepository.deleteItem(folderItem, true);

                    // The folder view is detached and the freed item added on the same page and
                    // coordinates, only for desktop or dock locations.
                    if (ItemLocation.Desktop.equals(updatedItem._location)) {
                        if (BpApplication.getHomeActivity() != null && BpApplication.getHomeActivity().getDesktop() != null) {
                            BpApplication.getHomeActivity().getDesktop().detachItemView(anchorView, false);
                            BpApplication.getHomeActivity().getDesktop().addItemToPage(updatedItem, updatedItem.getPage());
                        }
                    } else if (ItemLocation.Dock.equals(updatedItem._location)) {
                        if (BpApplication.getHomeActivity() != null && BpApplication.getHomeActivity().getDock() != null) {
                            BpApplication.getHomeActivity().getDock().detachItemView(anchorView, false);
                            BpApplication.getHomeActivity().getDock().addItem(updatedItem, updatedItem.getX(), updatedItem.getY());
                        }
                    }
                }
            }
        } else if (folderItem.getGroupItems().size() == 0) {
            // With no members left the folder is deleted and its view removed from the desktop or
            // dock, whichever holds it.
            HomeActivity.itemRepository.deleteItem(folderItem, true);

            if (ItemLocation.Desktop.equals(folderItem._location)) {
                if (BpApplication.getHomeActivity() != null && BpApplication.getHomeActivity().getDesktop() != null) {
                    BpApplication.getHomeActivity().getDesktop().detachItemView(anchorView, false);
                }
            } else if (ItemLocation.Dock.equals(folderItem._location)) {
                if (BpApplication.getHomeActivity() != null && BpApplication.getHomeActivity().getDock() != null) {
                    BpApplication.getHomeActivity().getDock().detachItemView(anchorView, false);
                }
            }
        }
    }

    /**
     * Empty hook called at the end of the dismiss cleanup.
     */
    public void onPopupDismissed() {

    }

    /**
     * Empty; titles change pages through their own click listeners instead.
     */
    public void onIndicatorSelected(int index) {
    }
}
