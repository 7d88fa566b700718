/*
 * Robolectric tests that launch the home screen through AppStart and check what it shows and what
 * it stores in AppSettings' item repository and prefs. setUp installs six launcher apps before
 * every test, so the first launch has four apps for the dock and two for the desktop. start()
 * drains the main looper after launching, so posted work has run before any assertion. itemAt
 * turns a cell coordinate on a desktop page back into the Item held in that cell's view tag. The
 * tests then drive the activity through its public methods, clicks, broadcasts, EventBus posts and
 * activity results.
 */
package com.bp.launcher.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bp.AppStart;
import com.bp.core.common.ItemLocation;
import com.bp.core.settings.AppSettings;
import com.bp.event.ItemEvent;
import com.bp.launcher.model.Item;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bp.engine.util.LauncherPrefs;
import com.bp.launcher.widget.CellContainer;
import com.bp.launcher.widget.Dock;
import com.bp.launcher.widget.clock.ClockWidgetProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The home screen as the app starts it, over six installed launcher apps. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The application context, used to send broadcasts, reach the widget manager and write prefs.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // suppressNextReturn is static, so it is reset here to keep one test's value from reaching
        // the next.
        HomeActivity.suppressNextReturn = false;
        // Installs com.example.app1 to com.example.app6, labelled "App 1" to "App 6"; the tests
        // expect dock child 0 to be app1 and desktop cell 0,0 to hold App 5.
        for (int i = 1; i <= 6; i++) {
            install("com.example.app" + i, "App " + i);
        }
    }

    private void install(String packageName, String label) {
        AppStart.installLauncherApp(packageName, label);
    }

    /**
     * Launches through the same "HOME" route the app uses, then idles the main looper so layout
     * and any posted loading are finished before the caller looks.
     */
    private HomeActivity start() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.startActivity("HOME", "");
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Returns null for an empty cell, since coordinateToChildView then gives no view; tests use
     * this to check that a cell was freed.
     */
    private Item itemAt(CellContainer page, int x, int y) {
        View view = page.coordinateToChildView(new Point(x, y));
        return view == null ? null : (Item) view.getTag();
    }

    @Test
    public void firstLaunchFillsDockAndDesktopAndLaterLaunchesReadThemBack() throws Exception {
        HomeActivity home = start();
        // The main pager opens on index 1, not on its first page.
        assertEquals(1, home.getMainPager().getCurrentItem());
        // four apps and the app drawer's entry
        assertEquals(5, home.getDock().getChildCount());
        // Two desktop items: the six installed apps less the four placed in the dock.
        assertEquals(2, home.getDesktop().getCurrentPage().getChildCount());
        assertEquals("App 5", itemAt(home.getDesktop().getCurrentPage(), 0, 0)._label);
        // The repository holds four dock items while the dock shows five children, so the drawer
        // entry exists only as a view and is not stored.
        assertEquals(4, AppSettings.getItemRepository().getItems(ItemLocation.Dock).size());

        // The second launch must rebuild the same layout from what the first stored, with the same
        // counts and no duplicated fill.
        home.finish();
        HomeActivity again = start();
        assertEquals(5, again.getDock().getChildCount());
        assertEquals(2, again.getDesktop().getCurrentPage().getChildCount());
    }

    @Test
    public void tappingAnAppStartsItAndAppInfoOpensItsDetails() throws Exception {
        HomeActivity home = start();
        // Dock child 0 is app1's icon, and its click starts an intent whose component is in that
        // package.
        home.getDock().getChildAt(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.app1", started.getComponent().getPackageName());

        // openAppDetails uses the item's package to build a package: URI for the system
        // app-details screen.
        home.openAppDetails((Item) home.getDock().getChildAt(0).getTag());
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.example.app1", started.getDataString());
    }

    @Test
    public void removingAnItemTakesItOffTheDesktopAndTheDatabase() throws Exception {
        HomeActivity home = start();
        Item item = itemAt(home.getDesktop().getCurrentPage(), 0, 0);
        // removeItem has to clear both the page cell and the repository row; findItem returning
        // null shows the row is gone.
        home.removeItem(item);
        assertNull(itemAt(home.getDesktop().getCurrentPage(), 0, 0));
        assertNull(AppSettings.getItemRepository().findItem(item));
    }

    @Test
    public void longPressEntersEditModeWithTheOptionsAndATapLeavesIt() throws Exception {
        HomeActivity home = start();
        // A long click on the page itself, not on an item, turns edit mode on, shows the option
        // bar and hides the search bar.
        home.getDesktop().getCurrentPage().performLongClick();
        assertTrue(home.getDesktop().getInEditMode());
        assertEquals(View.VISIBLE, home.getDesktopOptionView().getVisibility());
        assertEquals(View.GONE, home.findViewById(live.wallpaper.glittering.diamond.R.id.rl_search).getVisibility());

        // Back leaves edit mode; the looper is drained before checking so any work the exit posted
        // has run.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.getDesktop().getInEditMode());
        assertEquals(View.VISIBLE, home.findViewById(live.wallpaper.glittering.diamond.R.id.rl_search).getVisibility());
    }

    @Test
    public void anIconChangeRebuildsTheHomeScreenAndTheOldOneKeepsNoTimers() throws Exception {
        HomeActivity home = start();
        // Advancing the clock by 1100 ms lets the handler queue its message 1, which must exist
        // before the broadcast for the last check to mean anything.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertTrue(home.getHandler().hasMessages(1));
        // The icon-change broadcast makes the activity destroy itself, and the destroyed activity
        // must leave neither message 1 nor message 19 on its handler.
        context.sendBroadcast(new Intent("action_icon_change"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isDestroyed());
        assertFalse(home.getHandler().hasMessages(1) || home.getHandler().hasMessages(19));
    }

    @Test
    public void anEmptyPageIsRemovedAtOnceAndAFullOneAfterConfirming() throws Exception {
        HomeActivity home = start();
        // addPage(true) adds an empty page and moves to it, so the first onPageRemove drops that
        // page at once without a dialog.
        home.getDesktop().addPage(true);
        assertEquals(2, home.getDesktop().getPages().size());
        home.onPageRemove();
        assertEquals(1, home.getDesktop().getPages().size());

        // Back on the page with the two apps, removal waits for confirmation: both items stay
        // until the positive button is clicked, and only then are the page and the repository's
        // desktop rows emptied.
        home.onPageRemove();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(2, home.getDesktop().getCurrentPage().getChildCount());
        ((com.afollestad.materialdialogs.MaterialDialog) dialog).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals(0, home.getDesktop().getCurrentPage().getChildCount());
        assertTrue(AppSettings.getItemRepository().getItems(ItemLocation.Desktop).isEmpty());
    }

    @Test
    public void theCurrentPageBecomesTheHomePage() throws Exception {
        HomeActivity home = start();
        home.getDesktop().addPage(true);
        // With the new page current, onPageChanged saves its index, 1, as the home page.
        home.onPageChanged();
        assertEquals(1, AppSettings.getPrefs().getHomePage());
    }

    @Test
    public void anItemEventForTheLastPageAddsNoPage() throws Exception {
        HomeActivity home = start();
        // A new item for the first app at cell 3,4 is posted on the default EventBus; it must land
        // on the current page without the desktop adding a page.
        Item item = Item.newAppItem(AppSettings.getAppManager().getApps().get(0));
        item._x = 3;
        item._y = 4;
        EventBus.getDefault().post(new ItemEvent(item));
        assertEquals(1, home.getDesktop().getPages().size());
        assertEquals(item, itemAt(home.getDesktop().getCurrentPage(), 3, 4));
    }

    @Test
    public void theSearchBarOpensSearch() throws Exception {
        HomeActivity home = start();
        // The search bar's click starts the search module's activity, checked by class name.
        home.findViewById(live.wallpaper.glittering.diamond.R.id.rl_search).performClick();
        assertEquals("com.bp.module.search.SearchActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedWidgetIsPlacedInTheFirstFreeCellsAndStored() throws Exception {
        HomeActivity home = start();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A provider whose minWidth is two cell widths gives a widget spanning two columns, and
        // minHeight 1 keeps it to one row.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, ClockWidgetProvider.class);
        info.minWidth = home.getDesktop().getCurrentPage().getCellWidth() * 2;
        info.minHeight = 1;
        shadowOf(manager).addInstalledProvider(info);
        // The id comes from the activity's static widget host and is bound to the provider here,
        // so the manager can report the provider for this id.
        int id = HomeActivity.appWidgetHost.allocateAppWidgetId();
        manager.bindAppWidgetIdIfAllowed(id, info.provider);

        // Request code 9848 is passed straight in as a finished pick; with no configure activity
        // the widget is placed at once, and the test expects it at column 2 of row 0, after the
        // cells the desktop apps hold.
        home.onActivityResult(9848, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

        Item widget = itemAt(home.getDesktop().getCurrentPage(), 2, 0);
        assertEquals(Item.Type.WIDGET, widget.getType());
        assertEquals(2, widget._spanX);
        // The stored row keeps the widget id as its widget value.
        assertEquals(id, AppSettings.getItemRepository().findItem(widget).getWidgetValue());
    }

    @Test
    public void aPickedWidgetWithAConfigureStepIsAddedWhenItsConfigurationReturns() throws Exception {
        HomeActivity home = start();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.app1", "com.example.app1.Widget");
        info.configure = new ComponentName("com.example.app1", "com.example.app1.Configure");
        info.minWidth = 1;
        info.minHeight = 1;
        shadowOf(manager).addInstalledProvider(info);
        // onAddWidget starts the pick for a result, with a freshly allocated id in
        // EXTRA_APPWIDGET_ID; the test binds that id and returns it as the pick's result.
        home.onAddWidget();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        manager.bindAppWidgetIdIfAllowed(id, info.provider);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

        // Because the provider names a configure activity, a second activity is started for a
        // result, aimed at that component with the same id, and nothing is placed yet.
        ShadowActivity.IntentForResult configure = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(info.configure, configure.intent.getComponent());
        assertEquals(id, configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertNull(itemAt(home.getDesktop().getCurrentPage(), 2, 0));
        // Only the configure result places the widget at column 2, row 0, with the id kept in both
        // the view's item and the repository.
        shadowOf(home).receiveResult(configure.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

        Item widget = itemAt(home.getDesktop().getCurrentPage(), 2, 0);
        assertEquals(id, widget.getWidgetValue());
        assertEquals(id, AppSettings.getItemRepository().findItem(widget).getWidgetValue());
    }

    @Test
    public void theClockWidgetIsBoundToTheAppsProviderAndShowsTheTime() throws Exception {
        HomeActivity home = start();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName clock = new ComponentName(context, ClockWidgetProvider.class);
        // Request code 25718 binds the given id, 7, to the app's own clock provider.
        home.onActivityResult(25718, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertArrayEquals(new int[]{7}, manager.getAppWidgetIds(clock));

        // An update broadcast for id 7 must make the clock provider push views that contain the
        // time text.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(clock)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(manager).getViewFor(7).findViewById(live.wallpaper.glittering.diamond.R.id.widget_clock_time));
    }

    @Test
    public void openingAllAppsWithStorageSavesTheBlurredHomeScreenForTheDrawer() throws Exception {
        // With storage granted and a 20 by 40 wallpaper set, revealFromCenter writes
        // allBackground.png to the files directory at the screen's width, then starts the app
        // drawer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperManager.getInstance(context).setBitmap(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        HomeActivity home = start();
        home.revealFromCenter();
        Bitmap saved = BitmapFactory.decodeFile(new File(context.getFilesDir(), "allBackground.png").getPath());
        assertEquals(com.bp.lib.display.ScreenUtil.getScreenWidth(home), saved.getWidth());
        assertEquals(AllAppsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDocksDrawerEntryOpensTheDrawerWithoutStorageToo() throws Exception {
        HomeActivity home = start();
        // The dock cell at column Dock.SIZE holds the drawer entry; its click asks for storage,
        // and a denial for request 1 must still open the drawer.
        home.getDock().coordinateToChildView(new Point(Dock.SIZE, 0)).performClick();
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AllAppsActivity.class.getName(), started.getComponent().getClassName());
        // the drawer's rows show the same apps; the dock's icons keep their own size
        org.robolectric.Robolectric.buildActivity(AllAppsActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Building the drawer must leave the dock's first icon at the icon-size pref, converted
        // from dp to pixels.
        assertEquals(com.bp.engine.util.ScreenUtil.dpToPx(AppSettings.getPrefs().getIconSize()),
                ((com.bp.launcher.widget.AppItemView) home.getDock().getChildAt(0)).getIcon().getBounds().width());
    }

    @Test
    public void theMinibarShowsTheSavedEntriesInOrderUntilSwitchedOffAndTheMenuOpensItsEditor() throws Exception {
        // The saved minibar list has THEMES before APPS; the bar must show exactly these two, in
        // that order, with the first labelled Themes and opening the theme list.
        LauncherPrefs.getInstance().setMinibarItems(new ArrayList<>(Arrays.asList("THEMES", "APPS")));
        HomeActivity home = start();
        ViewGroup minibar = home.findViewById(live.wallpaper.glittering.diamond.R.id.minibar);
        assertEquals(View.VISIBLE, minibar.getVisibility());
        assertEquals(2, minibar.getChildCount());
        assertEquals("Themes", ((TextView) minibar.getChildAt(0)).getText().toString());
        minibar.getChildAt(0).performClick();
        assertEquals(ThemeListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // updateMinibar re-reads the prefs, so switching the minibar off hides the bar.
        LauncherPrefs.getInstance().setMinibarEnabled(false);
        home.updateMinibar();
        assertEquals(View.GONE, minibar.getVisibility());

        // The menu dialog's list has no row views until it is measured and laid out; its third row
        // opens the minibar editor.
        home.onMenuOpen();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        menu.getRecyclerView().measure(0, 0);
        menu.getRecyclerView().layout(0, 0, 480, 800);
        menu.getRecyclerView().getChildAt(2).performClick();
        assertEquals(MinibarEditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSavedLookIsApplied() throws Exception {
        // Prefs written before launch: a hidden dock and a red system bar colour, applied to the
        // dock's visibility and to the status frame's ColorDrawable.
        com.quanotra.util.Prefs.putBoolean(context, "launcher_dock_visible", false);
        com.quanotra.util.Prefs.putInt(context, "launcher_system_bar_color", Color.RED);
        HomeActivity home = start();
        assertEquals(View.GONE, home.getDock().getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) home.getStatusFrame().getBackground()).getColor());
    }

    @Test
    public void removingAPageMovesTheLaterPagesItemsUpAndStoresThem() throws Exception {
        HomeActivity home = start();
        // An item placed on page 1 at cell 1,2 is stored with page 1.
        home.getDesktop().addPage(true);
        Item item = Item.newAppItem(AppSettings.getAppManager().getApps().get(0));
        home.getDesktop().addItem(item, 1, 2);
        assertEquals(1, AppSettings.getItemRepository().findItem(item).getPage());

        home.getDesktop().setCurrentItem(0);
        // Removing page 0 with its two apps leaves one page. The later page's item moves to page 0
        // at the same cell, its stored page is rewritten to 0, and it is the only desktop row
        // left.
        home.getDesktop().removeCurrentPage();

        assertEquals(1, home.getDesktop().getPages().size());
        assertEquals(item, itemAt(home.getDesktop().getCurrentPage(), 1, 2));
        assertEquals(0, AppSettings.getItemRepository().findItem(item).getPage());
        assertEquals(1, AppSettings.getItemRepository().getItems(ItemLocation.Desktop).size());
    }
}
