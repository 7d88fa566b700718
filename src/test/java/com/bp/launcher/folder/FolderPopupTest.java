/*
 * Tests the folder popup that HomeActivity opens from desktop folders; all folders are saved
 * through ItemRepository before the home screen starts. folder() saves a group item at cell (x, 0)
 * of a page, start() launches home and takes its popup, and open() taps a cell. app() finds an
 * app's view among the pager pages the popup has created, and endDrag() sends the desktop the
 * start and end of a drag coming from the popup. After each step, settle() runs the main looper
 * for two seconds of posted work. Each test saves its folders before calling start().
 */
package com.bp.launcher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bp.AppStart;
import com.bp.Settle;
import com.bp.core.common.ItemActions;
import com.bp.core.common.ItemLocation;
import com.bp.core.common.ItemSource;
import com.bp.core.common.ItemVisibility;
import com.bp.core.settings.AppSettings;
import com.bp.engine.util.ItemRepository;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;
import com.bp.launcher.widget.CellContainer;
import com.bp.launcher.widget.FolderPopupView;

import java.time.Duration;

import live.wallpaper.glittering.diamond.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The folder popup as the home screen opens it from a folder on the desktop. */
@RunWith(RobolectricTestRunner.class)
public class FolderPopupTest {
    private ItemRepository repository;
    private HomeActivity home;
    private FolderPopupView popup;

    @Before
    public void setUp() {
        // The flag is static, so it is cleared before each test.
        HomeActivity.suppressNextReturn = false;
        // Installs launcher apps com.example.app1 to com.example.app6, labelled "App 1" to "App
        // 6", matching the numbers that folder() takes.
        for (int i = 1; i <= 6; i++) {
            AppStart.installLauncherApp("com.example.app" + i, "App " + i);
        }
        repository = AppSettings.getItemRepository();
        // Set before home starts; one test asserts that the repository ends up holding only the
        // folder it saved.
        AppSettings.getPrefs().setDesktopFilled(true);
    }

    /** A folder of the numbered desktop apps at cell x, 0 of a desktop page, its apps Hidden in it. */
    private Item folder(String label, int page, int x, int... apps) {
        // A group item in row 0, at column x.
        Item folder = new Item(Item.Type.GROUP);
        folder._label = label;
        folder._x = x;
        for (int n : apps) {
            Item app = Item.newAppItem(new App("App " + n, "com.example.app" + n, "com.example.app" + n + ".Main", null));
            app._location = ItemLocation.Desktop;
            // Apps inside a folder carry location Desktop with Hidden visibility; the drop-nowhere
            // test checks that a dragged app ends up back in this state.
            repository.setItemVisibility(app, ItemVisibility.Hidden);
            folder.getGroupItems().add(app);
        }
        // Saved once with all its apps, on the given desktop page.
        repository.saveItem(folder, page, ItemLocation.Desktop);
        return folder;
    }

    private void start() throws Exception {
        home = (HomeActivity) AppStart.startActivity("HOME", "");
        popup = home.getFolderPopup();
        settle();
    }

    private View cell(int page, int x) {
        CellContainer container = home.getDesktop().getPages().get(page);
        // Returns the view at cell (x, 0), or null when the cell is empty, as the delete test
        // asserts.
        return container.coordinateToChildView(new Point(x, 0));
    }

    private void open(int page, int x) {
        cell(page, x).performClick();
        settle();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private ViewPager pager() {
        return popup.findViewById(R.id.view_pager);
    }

    /** The popup's view of the app so labelled, on whichever folder page shows it. */
    private View app(String label) {
        // Only the pages the pager has created as children are searched.
        for (int p = 0; p < pager().getChildCount(); p++) {
            RecyclerView page = (RecyclerView) pager().getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                // Each row's fl_item holds the item view as its first child, tagged with that
                // view's Item.
                View view = ((ViewGroup) page.getChildAt(i).findViewById(R.id.fl_item)).getChildAt(0);
                if (view != null && label.equals(((Item) view.getTag())._label)) {
                    return view;
                }
            }
        }
        // Returned when no created page shows an app with that label.
        return null;
    }

    private ViewGroup tabs() {
        ViewGroup row = popup.findViewById(R.id.magic_indicator);
        // Steps down through single-child wrappers to the first view group with more or fewer than
        // one child, which holds one tab per folder.
        while (row.getChildCount() == 1) {
            row = (ViewGroup) row.getChildAt(0);
        }
        return row;
    }

    /** Ends the popup's drag of the item as the desktop sees it, dropped somewhere or not. */
    private void endDrag(Item dragged, boolean dropped) {
        // Marks the drag as coming from the FOLDER source, with the popup as its origin.
        ItemActions.DragState state = new ItemActions.DragState(dragged, ItemSource.FOLDER, popup);
        home.getDesktop().dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, state, null, null, null, null, false));
        // The result flag of ACTION_DRAG_ENDED says whether a drop took place; the start event has
        // to come first.
        home.getDesktop().dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 0, 0, 0, 0, 0, state, null, null, null, null, dropped));
    }

    @Test
    public void aTappedFolderShowsAPagePerFolderWithItsAppsThatStartOnATapAndAnOutsideTapHidesIt() throws Exception {
        folder("Work", 0, 0, 1, 2, 3);
        folder("Play", 0, 1, 4, 5);
        start();
        // Opening Play at cell 1 shows a pager page for each of the two folders and selects Play's
        // page, index 1.
        open(0, 1);

        assertTrue(popup.isPopupShowing());
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(1, pager().getCurrentItem());
        assertEquals(2, tabs().getChildCount());
        // Tapping the first tab switches the pager to Work's page, index 0.
        tabs().getChildAt(0).performClick();
        assertEquals(0, pager().getCurrentItem());
        // The more panel is the first child of layout_bottom and becomes visible once its data
        // arrives.
        View more = ((ViewGroup) popup.findViewById(R.id.layout_bottom)).getChildAt(0);
        Settle.until(() -> more.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, more.getVisibility());

        app("App 1").performClick();
        assertEquals("com.example.app1", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        // A click on the popup's root view hides it, leaving it INVISIBLE rather than GONE.
        popup.performClick();
        settle();
        assertFalse(popup.isPopupShowing());
        assertEquals(View.INVISIBLE, popup.getVisibility());
    }

    @Test
    public void anAppLongPressedOnAnotherFoldersPageLeavesThatFolderWhichLeftWithOneAppBecomesIt() throws Exception {
        Item work = folder("Work", 0, 0, 1, 2, 3);
        Item play = folder("Play", 1, 0, 4, 5);
        start();
        // Kept so the test can later check that Work's cell still holds this same view.
        View workView = cell(0, 0);
        open(0, 0);
        // Play sits on desktop page 1, but it still has a pager page while Work's folder is open.
        pager().setCurrentItem(1);
        settle();

        Item dragged = (Item) app("App 4").getTag();
        app("App 4").performLongClick();
        settle();
        // With App 4 dropped, Play keeps only App 5, so Play is removed and App 5 takes cell (0,
        // 0) of page 1; Work, its view and its three apps are left untouched.
        endDrag(dragged, true);

        assertFalse(popup.isPopupShowing());
        assertNull(repository.findItem(play));
        Item left = (Item) cell(1, 0).getTag();
        assertEquals("App 5", left._label);
        assertEquals(1, repository.findItem(left).getPage());
        assertSame(workView, cell(0, 0));
        assertEquals(3, repository.findItem(work).getGroupItems().size());
        assertEquals(3, ((Item) workView.getTag()).getGroupItems().size());
    }

    @Test
    public void aFolderEmptiedByADragIsDeleted() throws Exception {
        Item single = folder("One", 0, 2, 6);
        start();
        open(0, 2);
        // The one-app folder loses its only app to the drag, so it is deleted and cell (0, 2)
        // becomes empty.
        Item dragged = (Item) app("App 6").getTag();
        app("App 6").performLongClick();
        settle();
        endDrag(dragged, true);

        assertNull(repository.findItem(single));
        assertNull(cell(0, 2));
    }

    @Test
    public void anAppDraggedOutAndDroppedNowhereIsPutBackInItsPlaceAndHiddenAgain() throws Exception {
        Item work = folder("Work", 0, 0, 1, 2, 3);
        start();
        open(0, 0);
        Item dragged = (Item) app("App 2").getTag();
        app("App 2").performLongClick();
        settle();
        // The long press alone takes the app out: the folder holds 2 apps both in the repository
        // and on its cell, and the app is listed among Desktop items.
        assertEquals(2, repository.findItem(work).getGroupItems().size());
        assertEquals(2, ((Item) cell(0, 0).getTag()).getGroupItems().size());
        assertTrue(repository.getItems(ItemLocation.Desktop).contains(dragged));

        // With no drop, the app goes back to index 1, between App 1 and App 3, and is no longer
        // listed among Desktop items.
        endDrag(dragged, false);
        Item stored = repository.findItem(work);
        assertEquals(3, stored.getGroupItems().size());
        assertEquals(dragged, stored.getGroupItems().get(1));
        assertEquals(dragged, ((Item) cell(0, 0).getTag()).getGroupItems().get(1));
        assertFalse(repository.getItems(ItemLocation.Desktop).contains(dragged));
    }

    @Test
    public void aTwoAppFolderDraggedFromWithNoDropIsTheFolderItWasInItsCell() throws Exception {
        Item pair = folder("Pair", 0, 0, 1, 2);
        start();
        open(0, 0);
        Item dragged = (Item) app("App 2").getTag();
        app("App 2").performLongClick();
        settle();
        // With no drop, the pair folder keeps both apps; the repository holds only that folder,
        // and it is the only child of page 0.
        endDrag(dragged, false);

        assertEquals(2, repository.findItem(pair).getGroupItems().size());
        assertEquals(1, repository.getItems().size());
        assertEquals(java.util.Collections.singletonList(pair), repository.getItems(ItemLocation.Desktop));
        CellContainer page = home.getDesktop().getPages().get(0);
        assertEquals(1, page.getChildCount());
        assertEquals(2, ((Item) page.getChildAt(0).getTag()).getGroupItems().size());
    }
}
