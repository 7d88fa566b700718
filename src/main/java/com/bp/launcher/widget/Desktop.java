/*
 * Keeps an ordered list of CellContainer pages that the ViewPager shows through an inner adapter.
 * initDesktopItems rebuilds the pages from the stored items, and it runs again on each app-list
 * change. Views and stored items are kept in step by hand: addItemToPage and detachItemView touch
 * only views, while addItem, removeCurrentPage and dropItem also write the repository. A drag
 * starts in the long press set up by createItemView, which turns off the main pager's scrolling.
 * On drop, the page's or dock's drag listener calls dropItem, and the desktop's own listener turns
 * scrolling back on when the drag ends. The static helpers are shared with Dock, which passes
 * itself as the container and 0 as the page.
 */
package com.bp.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bp.core.common.ItemActions;
import com.bp.core.common.ItemLocation;
import com.bp.core.common.ItemVisibility;
import com.bp.core.listener.AppListListener;
import com.bp.core.settings.AppSettings;
import com.bp.engine.util.ItemRepository;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/**
 * The desktop: pages of COLUMNS x ROWS cells holding app, folder and widget items, kept in
 * ItemRepository. On first launch the installed apps fill the dock and then the pages. A long
 * press on a page enters edit mode and a tap on a page leaves it. Items are dragged onto free cells,
 * or onto an app or folder to make or grow a folder.
 */
public class Desktop extends ViewPager {
    /**
     * Cells per page; fillFirstLaunch puts COLUMNS * ROWS = 20 apps on each page before starting
     * the next.
     */
    public static final int COLUMNS = 4;
    public static final int ROWS = 5;

    /**
     * A page's index in this list is both its ViewPager position and the page number stored with
     * its items. The adapter reads this list directly, so every change must be followed by
     * notifyDataSetChanged or a new adapter.
     */
    private final List<CellContainer> pages = new ArrayList<>();
    private HomeActivity home;
    private EditListener editListener;
    private PagerIndicator pageIndicator;
    /**
     * Changed only through setInEditMode, so the listener hears each real change once.
     */
    private boolean inEditMode;
    /**
     * initDesktopItems runs again on every app-list change; this flag keeps it from registering a
     * second listener each time.
     */
    private boolean appsListened;

    public interface EditListener {
        void onEditModeEntered();

        void onEditModeExited();
    }

    public Desktop(Context context) {
        this(context, null);
    }

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The activity can also come later through setActivity. While it is null, createItemView
        // returns null and no item is shown.
        if (context instanceof HomeActivity) {
            home = (HomeActivity) context;
        }
        setAdapter(new DesktopAdapter());
        setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // ACTION_DRAG_ENDED reaches every view that accepted the drag at its start. Here
                // it reports the drop result to the drag's listener and turns the main pager's
                // scrolling back on, which the item's long press turned off.
                if (event.getAction() == DragEvent.ACTION_DRAG_ENDED && event.getLocalState() instanceof ItemActions.DragState) {
                    ItemActions.DragState state = (ItemActions.DragState) event.getLocalState();
                    if (state.listener != null) {
                        state.listener.onDragEnd(event.getResult());
                    }
                    if (home != null && home.getMainPager() != null) {
                        home.getMainPager().setScrollEnabled(true);
                    }
                }
                // Accepting only item drags keeps this view receiving the events of those drags,
                // ENDED included, and ignores any other drag.
                return event.getLocalState() instanceof ItemActions.DragState;
            }
        });
    }

    public void setActivity(HomeActivity home) {
        this.home = home;
    }

    public void setDesktopEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public void setPageIndicator(PagerIndicator pageIndicator) {
        this.pageIndicator = pageIndicator;
        pageIndicator.setViewPager(this);
    }

    public List<CellContainer> getPages() {
        return pages;
    }

    public CellContainer getCurrentPage() {
        // getCurrentItem is the index into pages; null only while there are no pages.
        return pages.isEmpty() ? null : pages.get(getCurrentItem());
    }

    public boolean getInEditMode() {
        return inEditMode;
    }

    public void setInEditMode(boolean editMode) {
        // Returning early keeps the listener from being told twice, for example on a long press
        // while edit mode is already on.
        if (inEditMode == editMode) {
            return;
        }
        inEditMode = editMode;
        if (editListener != null) {
            if (editMode) {
                editListener.onEditModeEntered();
            } else {
                editListener.onEditModeExited();
            }
        }
    }

    /** The banner belongs to the home page. */
    public boolean shouldOpenBanner() {
        return getCurrentItem() == AppSettings.getPrefs().getHomePage();
    }

    public boolean isCurrentPageEmpty() {
        return getCurrentPage() == null || getCurrentPage().getChildCount() == 0;
    }

    /**
     * Places the apps on first launch, then builds the pages from the stored desktop items and
     * opens on the home page. Later app-list changes build them again.
     */
    public void initDesktopItems() {
        ItemRepository repository = AppSettings.getItemRepository();
        // The flag is set right after filling, so later calls only read what is stored.
        if (!AppSettings.getPrefs().isDesktopFilled()) {
            fillFirstLaunch(repository);
            AppSettings.getPrefs().setDesktopFilled(true);
        }
        // The old page views are dropped and new ones built; the adapter learns of the change at
        // the notify call below.
        pages.clear();
        List<Item> items = repository.getItems(ItemLocation.Desktop);
        // Starts at 1 so one page exists even with no items. Items on pages 0 and 2 give count 3,
        // with page 1 left empty.
        int count = 1;
        for (Item item : items) {
            count = Math.max(count, item._page + 1);
        }
        for (int i = 0; i < count; i++) {
            pages.add(newPage());
        }
        for (Item item : items) {
            addItemToPage(item, item._page);
        }
        getAdapter().notifyDataSetChanged();
        // Clamped to the last page: a stored home page of 4 with 3 pages opens page 2.
        setCurrentItem(Math.min(AppSettings.getPrefs().getHomePage(), count - 1), false);
        if (!appsListened) {
            appsListened = true;
            AppSettings.getAppManager().addAppListListener(new AppListListener() {
                @Override
                public boolean onAppsChanged(List<App> apps) {
                    // After release the activity is null and nothing is rebuilt. Otherwise both
                    // the desktop and the dock are rebuilt from the repository.
                    if (home == null) {
                        return true;
                    }
                    initDesktopItems();
                    home.getDock().initDockItems();
                    return false;
                }
            });
        }
    }

    /** The first Dock.SIZE apps go to the dock, the rest fill the pages row by row. */
    private void fillFirstLaunch(ItemRepository repository) {
        int index = 0;
        for (App app : AppSettings.getAppManager().getApps()) {
            // The launcher's own package is left out and does not use up a slot.
            if (app._packageName.equals(getContext().getPackageName())) {
                continue;
            }
            Item item = Item.newAppItem(app);
            // Worked example: indexes 0 to 3 fill dock slots 0 to 3. Index 27 gives cell 23, so x
            // = 23 % 4 = 3, y = 23 / 4 % 5 = 0, and page = 23 / 20 = 1.
            if (index < Dock.SIZE) {
                item._x = index;
                repository.saveItem(item, 0, ItemLocation.Dock);
            } else {
                int cell = index - Dock.SIZE;
                item._x = cell % COLUMNS;
                item._y = cell / COLUMNS % ROWS;
                repository.saveItem(item, cell / (COLUMNS * ROWS), ItemLocation.Desktop);
            }
            index++;
        }
    }

    private CellContainer newPage() {
        // Each page gets its own listeners, which capture that page.
        final CellContainer page = new CellContainer(getContext());
        page.setGridSize(COLUMNS, ROWS);
        page.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setInEditMode(true);
                return true;
            }
        });
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setInEditMode(false);
            }
        });
        page.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (!(event.getLocalState() instanceof ItemActions.DragState)) {
                    return false;
                }
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    Item item = ((ItemActions.DragState) event.getLocalState()).item;
                    // The page number is looked up at drop time, so it stays right after
                    // removeCurrentPage moves later pages up.
                    return dropItem(home, page, pages.indexOf(page), ItemLocation.Desktop,
                            page.touchPosToCoordinate(event.getX(), event.getY()), item);
                }
                // Returning true, above all for ACTION_DRAG_STARTED, is what lets this page
                // receive the drop.
                return true;
            }
        });
        return page;
    }

    /** Shows a stored item on a page; the repository is not touched. */
    public void addItemToPage(Item item, int page) {
        // Missing pages are made on demand: page 3 with 2 pages adds pages 2 and 3, and the
        // adapter is told after each one.
        while (page >= pages.size()) {
            pages.add(newPage());
            getAdapter().notifyDataSetChanged();
        }
        // A null view (no activity, or no widget host) leaves the item stored but not shown.
        View view = createItemView(home, item);
        if (view != null) {
            // The layout params carry the cell and the span that CellContainer places the view by.
            view.setLayoutParams(new CellContainer.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    item._x, item._y, item._spanX, item._spanY));
            pages.get(page).addCell(view);
        }
    }

    /** Stores the item at cell x, y of the current page and shows it there. */
    public void addItem(Item item, int x, int y) {
        item._x = x;
        item._y = y;
        // Saved under the page shown now, which is the same page the view is added to.
        AppSettings.getItemRepository().saveItem(item, getCurrentItem(), ItemLocation.Desktop);
        addItemToPage(item, getCurrentItem());
    }

    /** Adds an empty page at the end, and shows it when asked. */
    public void addPage(boolean showPage) {
        pages.add(newPage());
        getAdapter().notifyDataSetChanged();
        if (showPage) {
            setCurrentItem(pages.size() - 1);
        }
    }

    /**
     * Deletes the current page with its items (freeing their widget ids); later pages move up one
     * and the home page follows its page. The last page left is only emptied.
     */
    public void removeCurrentPage() {
        int index = getCurrentItem();
        ItemRepository repository = AppSettings.getItemRepository();
        CellContainer page = pages.get(index);
        // Each child view must carry its Item as its tag. Widget items also give back their id to
        // the widget host.
        for (int i = 0; i < page.getChildCount(); i++) {
            Item item = (Item) page.getChildAt(i).getTag();
            repository.deleteItem(item, true);
            if (item.getType() == Item.Type.WIDGET && HomeActivity.appWidgetHost != null) {
                HomeActivity.appWidgetHost.deleteAppWidgetId(item.getWidgetValue());
            }
        }
        // Views are removed only after the loop, because removing them inside it would shift the
        // child indexes being read.
        page.removeAllViews();
        // The only page is kept, now empty.
        if (pages.size() == 1) {
            return;
        }
        // Items on later pages are saved again one page lower; their views move along with their
        // pages unchanged.
        for (int p = index + 1; p < pages.size(); p++) {
            for (int i = 0; i < pages.get(p).getChildCount(); i++) {
                Item item = (Item) pages.get(p).getChildAt(i).getTag();
                repository.saveItem(item, p - 1, ItemLocation.Desktop);
            }
        }
        pages.remove(index);
        int homePage = AppSettings.getPrefs().getHomePage();
        // The home page follows its page. If it lay after the removed page, it moves down one. If
        // it was the removed last page, it becomes the new last page: with 3 pages, home 2,
        // removing page 2 leaves 2 pages and home 1. A home page equal to index otherwise stays
        // and now names the page that moved into that slot.
        if (homePage > index || homePage == pages.size()) {
            AppSettings.getPrefs().setHomePage(homePage - 1);
        }
        // A new adapter makes the pager drop all its page views; the indicator is attached again
        // so it follows the new adapter.
        setAdapter(new DesktopAdapter());
        if (pageIndicator != null) {
            pageIndicator.setViewPager(this);
        }
        // Stays at the same position, or the new last page when the removed page was last.
        setCurrentItem(Math.min(index, pages.size() - 1), false);
    }

    public void removeItemView(View view, boolean animate) {
        detachItemView(view, animate);
    }

    /** Takes the view off its page; the repository is not touched. */
    public void detachItemView(View view, boolean animate) {
        // A view with no ViewGroup parent is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void release() {
        // With home null, the app-list listener rebuilds nothing and createItemView returns null.
        home = null;
        clearOnPageChangeListeners();
    }

    /**
     * An item's view with the home screen's taps: a tap starts an app or opens a folder, a long
     * press shows the item's options and, unless the desktop is locked, starts its drag.
     */
    static View createItemView(final HomeActivity home, final Item item) {
        if (home == null) {
            return null;
        }
        final View view;
        if (item.getType() == Item.Type.WIDGET) {
            // A widget view needs both the host and the manager; without them the item is not
            // shown.
            if (HomeActivity.appWidgetHost == null || HomeActivity.appWidgetManager == null) {
                return null;
            }
            AppWidgetProviderInfo info = HomeActivity.appWidgetManager.getAppWidgetInfo(item.getWidgetValue());
            view = HomeActivity.appWidgetHost.createView(home.getApplicationContext(), item.getWidgetValue(), info);
            // The tag is how removeCurrentPage, dropItem and findItemView map a view back to its
            // Item.
            view.setTag(item);
        } else {
            view = ItemViewFactory.createView(home, null, null, item);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getType() == Item.Type.GROUP) {
                        home.getFolderPopup().showFolder(item, v, null);
                    } else {
                        home.startItemAction(item);
                    }
                }
            });
        }
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Options show even on a locked desktop; only the drag and the scroll lock depend
                // on the lock. Scrolling comes back on at drag end in the desktop's listener.
                home.getItemOption().showItemOptions(v, item);
                if (!AppSettings.getPrefs().isDesktopLocked()) {
                    home.getMainPager().setScrollEnabled(false);
                    ItemActions.startItemDrag(v, item, null, null);
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Drops a dragged item on a cell of the desktop page or dock: onto a free cell it moves there;
     * onto an app or folder it joins a folder. Returns whether the item was taken.
     */
    static boolean dropItem(HomeActivity home, CellContainer container, int page, ItemLocation location, Point cell, Item item) {
        if (home == null) {
            return false;
        }
        home.getItemOption().hideOptions();
        ItemRepository repository = AppSettings.getItemRepository();
        // The view covering the dropped cell, if there is one.
        View occupant = container.coordinateToChildView(cell);
        Item target = occupant == null ? null : (Item) occupant.getTag();
        // Dropping an item onto its own view counts as taken, and nothing changes.
        if (target != null && target.equals(item)) {
            return true;
        }
        if (target == null) {
            // The whole span must fit: a 2x2 item dropped at column 3 of 4 gives 3 + 2 > 4, so it
            // is refused.
            if (cell.x + item._spanX > container.getColumns() || cell.y + item._spanY > container.getRows()) {
                return false;
            }
            // Every view of the item, on the desktop or the dock, goes before it is saved at the
            // new cell and shown there.
            removeViewOf(home, item);
            item._x = cell.x;
            item._y = cell.y;
            repository.saveItem(item, page, location);
            addView(home, container, item);
            return true;
        }
        // A result equal to target means target was already a folder that took the item; any other
        // non-null result is a new folder.
        Item folder = ItemActions.mergeItems(target, item);
        if (folder == null) {
            return false;
        }
        removeViewOf(home, item);
        // The dragged item is hidden, not deleted, so it stays stored.
        repository.setItemVisibility(item, ItemVisibility.Hidden);
        if (folder != target) {
            repository.setItemVisibility(target, ItemVisibility.Hidden);
            // The labels of all stored items are gathered. With 6 items the search tries number 7
            // first and counts up until the formatted name is unused.
            List<String> names = new ArrayList<>();
            for (Item each : repository.getItems()) {
                names.add(each._label);
            }
            // The number goes up past any name an existing folder already has.
            int number = names.size() + 1;
            while (names.contains(home.getString(R.string.folder_name, number))) {
                number++;
            }
            folder._label = home.getString(R.string.folder_name, number);
        }
        // Saved without a page or location, unlike the free-cell case.
        repository.saveItem(folder);
        // The occupant's view is replaced by a fresh view of the folder.
        container.removeView(occupant);
        addView(home, container, folder);
        return true;
    }

    private static void addView(HomeActivity home, CellContainer container, Item item) {
        View view = createItemView(home, item);
        if (view != null) {
            view.setLayoutParams(new CellContainer.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    item._x, item._y, item._spanX, item._spanY));
            container.addCell(view);
        }
    }

    private static void removeViewOf(HomeActivity home, Item item) {
        View view;
        // Loops until no view is found, so all duplicate views of the item go.
        while ((view = findItemView(home, item)) != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The desktop or dock view that shows the item, or null. */
    public static View findItemView(HomeActivity home, Item item) {
        // Searches the pages in order and then the dock, returning the first child whose tag
        // equals the item.
        List<ViewGroup> containers = new ArrayList<ViewGroup>(home.getDesktop().getPages());
        containers.add(home.getDock());
        for (ViewGroup container : containers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (item.equals(container.getChildAt(i).getTag())) {
                    return container.getChildAt(i);
                }
            }
        }
        return null;
    }

    private class DesktopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CellContainer page = pages.get(position);
            // A page can still be attached from an earlier adapter, after removeCurrentPage set a
            // new one. Adding a view that already has a parent throws, so it is detached first.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A page no longer in the list gives POSITION_NONE, so the pager destroys its view on
            // notifyDataSetChanged; every other page keeps or moves to its list index.
            int index = pages.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    }
}
