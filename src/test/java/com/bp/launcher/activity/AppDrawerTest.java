/*
 * Runs the app drawer and the quick-app picker under Robolectric with native graphics, against
 * thirteen launcher apps installed by setUp, and checks their lists, search, letter bar, recent
 * apps, store and settings buttons, ad slot, background, paging and how they follow changes to the
 * app list. Activities are started by class name through AppStart.startActivity. Helpers type into
 * a search field, lay out a list and click the row showing a label, read the next started intent,
 * and poll the looper for answers that arrive from another thread. Prefs and BpApplication's
 * static fields are shared, so tests that change them put them back.
 */
package com.bp.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bp.AppStart;
import com.bp.BpApplication;
import com.bp.core.settings.AppSettings;
import com.bp.engine.util.LauncherPrefs;
import com.bp.launcher.adapter.AppDrawerListAdapter;
import com.bp.launcher.model.App;
import com.bp.launcher.util.RecentAppsManager;
import com.bp.launcher.widget.AppDrawerPage;
import com.bp.model.QuickAppModel;
import com.quanotra.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/** The app drawer (AllAppsActivity) and the quick-app picker (AppListActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDrawerTest {
    /**
     * Class names are passed as strings to AppStart.startActivity, which starts the activity from
     * them.
     */
    private static final String DRAWER = "com.bp.launcher.activity.AllAppsActivity";
    private static final String PICKER = "com.bp.launcher.activity.AppListActivity";
    /** Two apps under each of A to F and one under "#": 13 rows, more than a screen. */
    private static final String[] LABELS = {"Alarm", "Atlas", "Banking", "Browser", "Calendar",
            "Camera", "Dialer", "Docs", "Email", "Explorer", "Files", "Fitness", "9 Lives"};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (String label : LABELS) {
            // Package names drop spaces and go lowercase: "Camera" becomes "test.camera" and "9
            // Lives" becomes "test.9lives", the names the launch assertions expect.
            String pkg = "test." + label.replace(" ", "").toLowerCase();
            AppStart.installLauncherApp(pkg, label);
        }
    }

    /** Runs the main looper until the condition holds (server answers come from another thread). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of idling plus a 25 ms sleep, about five seconds, after which the
        // assertion fails instead of the test passing with the condition unmet.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idling runs the work the text change posts, so the filtered list is ready when the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row that shows the label, after laying the list out. */
    private static void clickRow(RecyclerView list, String label) {
        // Rows exist only after measure and layout at 480 by 800, and only rows that fit on screen
        // are searched, so a label further down throws; laying out here also lets a list that was
        // hidden be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Drawer rows and picker rows keep their label in views with different ids.
            TextView text = row.findViewById(R.id.item_app_label) != null
                    ? row.findViewById(R.id.item_app_label) : row.findViewById(R.id.tv_app_label);
            if (label.equals(text.getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private String startedPackage(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // An explicit intent yields its package; an intent without a component yields its action.
        return started.getComponent() != null ? started.getComponent().getPackageName() : started.getAction();
    }

    @Test
    public void drawerListsTheAppsByLetterAndLaunchesATappedOne() throws Exception {
        Activity activity = AppStart.startActivity(DRAWER, "revalX=10;revalY=20");
        // Opening the drawer registers it as the launcher activity.
        assertSame(activity, BpApplication.getLauncherActivity());
        RecyclerView list = activity.findViewById(R.id.app_search_content);
        AppDrawerListAdapter adapter = (AppDrawerListAdapter) list.getAdapter();
        // The first 13 section labels are "#" for "9 Lives" and then two each for A to F; more
        // rows may follow, such as this app's own entry, hence the sublist.
        assertEquals(java.util.Arrays.asList("#", "A", "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F"),
                adapter.getSectionLabels().subList(0, LABELS.length));
        // A letter with no apps gives -1.
        assertEquals(-1, adapter.getPositionForLetter("Q"));

        clickRow(list, "Camera");
        assertEquals("test.camera", startedPackage(activity));
        // Launching an app records it as the most recent.
        assertEquals("Camera", new RecentAppsManager().getRecentApps().get(0).getLabel());
    }

    @Test
    public void letterBarJumpsToTheLettersFirstApp() throws Exception {
        Activity activity = AppStart.startActivity(DRAWER, "");
        RecyclerView list = activity.findViewById(R.id.app_search_content);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        int first = ((AppDrawerListAdapter) list.getAdapter()).getPositionForLetter("E");
        // Position 9 follows from the sections: "#" at 0, A at 1 to 2, B at 3 to 4, C at 5 to 6, D
        // at 7 to 8, so E starts at 9.
        assertEquals(9, first);
        // The first E row is below the screen before the jump.
        assertTrue(rows.findLastVisibleItemPosition() < first);

        View bar = activity.findViewById(R.id.app_drawer_letterbar);
        // "E" is the 6th of the 27 places on the bar ("#", A to Z).
        float y = bar.getHeight() * 5.5f / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Measuring and laying out again applies the scroll asked for by the touch before the
        // visible positions are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertTrue(rows.findFirstVisibleItemPosition() <= first && first <= rows.findLastVisibleItemPosition());
    }

    @Test
    public void searchFiltersByLabelAndRecordsTheLaunchedAppAsRecent() throws Exception {
        Activity activity = AppStart.startActivity(DRAWER, "");
        type(activity, R.id.app_grid_search_et, "CA");
        RecyclerView results = activity.findViewById(R.id.app_grid_rv_search);
        assertEquals(View.VISIBLE, results.getVisibility());
        // The letter grid hides while search results show.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_app_grid).getVisibility());
        // Calendar and Camera: a case-insensitive part of the label.
        assertEquals(2, results.getAdapter().getItemCount());

        clickRow(results, "Camera");
        assertEquals("test.camera", startedPackage(activity));
        // Launching from the results hides them again.
        assertEquals(View.GONE, results.getVisibility());
        clickRow(results, "Calendar");
        List<App> recent = new RecentAppsManager().getRecentApps();
        assertEquals("Calendar", recent.get(0).getLabel());
        // The app launched last, Calendar, comes first and Camera second.
        assertEquals("Camera", recent.get(1).getLabel());
    }

    @Test
    public void recentAppsKeepTheLatestFirstWithoutRepeats() {
        RecentAppsManager recent = new RecentAppsManager();
        App alarm = new App("Alarm", "test.alarm", "test.alarm.Main", null);
        App docs = new App("Docs", "test.docs", "test.docs.Main", null);
        recent.addRecentApp(alarm);
        recent.addRecentApp(docs);
        // Adding Alarm again moves it to the front rather than adding a second copy, so the list
        // holds two apps.
        recent.addRecentApp(alarm);
        List<App> apps = recent.getRecentApps();
        assertEquals(2, apps.size());
        assertEquals(alarm, apps.get(0));
        assertEquals(docs, apps.get(1));
    }

    @Test
    public void storeButtonOpensTheStoreAndClosesTheDrawer() throws Exception {
        Activity activity = AppStart.startActivity(DRAWER, "");
        activity.findViewById(R.id.iv_search_store).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The store is asked for through a selector intent in the app market category, and the
        // drawer finishes.
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_MARKET));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherBarOpensTheHomeSettings() throws Exception {
        Activity activity = AppStart.startActivity(DRAWER, "");
        activity.findViewById(R.id.rl_launcher_set).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The click is also saved under "launcher_default_clicked".
        assertTrue(Prefs.getBoolean(app, "launcher_default_clicked", false));
    }

    @Test
    public void adSlotShowsTheServersCustomAd() throws Exception {
        Activity activity = AppStart.startActivity(DRAWER, "");
        View slot = activity.findViewById(R.id.rl_native_ad_container);
        // The ad's content comes from a server on another thread, so the test polls until the slot
        // shows.
        waitFor(() -> slot.getVisibility() == View.VISIBLE);
        TextView title = slot.findViewById(R.id.native_ad_title);
        assertTrue(title.getText().length() > 0);
    }

    @Test
    public void drawerBackgroundIsTheSavedHomeImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 4 by 4 image saved under this file name lets the width assertion tell the saved image
        // apart from any other background.
        try (OutputStream out = app.openFileOutput("allBackground.png", 0)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = AppStart.startActivity(DRAWER, "");
        BitmapDrawable background = (BitmapDrawable) activity.getWindow().getDecorView().getBackground();
        assertEquals(4, background.getBitmap().getWidth());
    }

    @Test
    public void pagedDrawerPutsTheAppsOnPagesOfTheGridSize() throws Exception {
        Prefs.putBoolean(app, "settings_drawer_paged", true);
        Activity activity = AppStart.startActivity(DRAWER, "");
        ViewGroup controller = activity.findViewById(R.id.appDrawerController);
        AppDrawerPage pages = (AppDrawerPage) controller.getChildAt(0);
        // The 13 apps (and this app's own entry) fill one page of 4 x 5, two of 4 x 2.
        assertEquals(1, pages.getAdapter().getCount());
        // The row count is changed before the second drawer starts, since the paged layout is read
        // when an activity starts.
        Prefs.putInt(app, "settings_drawer_rows", 2);
        Activity small = AppStart.startActivity(DRAWER, "");
        ViewPager smallPages = (ViewPager) ((ViewGroup) small.findViewById(R.id.appDrawerController)).getChildAt(0);
        // With 2 rows a page holds 4 by 2 = 8 apps, so the 14 entries need two pages.
        assertEquals(2, smallPages.getAdapter().getCount());
    }

    @Test
    public void aDrawerOffTheWindowAndAClosedPickerStopFollowingTheAppsAndTheDrawerFollowsThemAgainWhenBack() throws Exception {
        Activity drawer = AppStart.startActivity(DRAWER, "");
        ViewGroup controller = drawer.findViewById(R.id.appDrawerController);
        View grid = controller.getChildAt(0);
        RecyclerView list = drawer.findViewById(R.id.app_search_content);
        RecyclerView found = drawer.findViewById(R.id.app_grid_rv_search);
        Prefs.putBoolean(app, "settings_drawer_paged", true);
        ViewGroup pagedController = AppStart.startActivity(DRAWER, "").findViewById(R.id.appDrawerController);
        View pages = pagedController.getChildAt(0);
        PagerAdapter pagesAdapter = ((ViewPager) pages).getAdapter();
        org.robolectric.android.controller.ActivityController<AppListActivity> picker = Robolectric.buildActivity(AppListActivity.class).setup();
        RecyclerView picked = picker.get().findViewById(R.id.app_list_rv_search);
        // Counts before the change: rows in the letter list, apps in the search list, and entries
        // in the picker.
        int rows = list.getAdapter().getItemCount();
        int apps = found.getAdapter().getItemCount();
        int pickable = picked.getAdapter().getItemCount();

        controller.removeView(grid);
        pagedController.removeView(pages);
        // The grid and the pager are taken off the window and the picker is destroyed before the
        // install, so none of them should take the new list.
        picker.destroy();
        AppStart.installLauncherApp("test.games", "Games");
        // A new install is seen only after the app manager is refreshed.
        AppSettings.getAppManager().refresh();
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals(apps, found.getAdapter().getItemCount());
        assertSame(pagesAdapter, ((ViewPager) pages).getAdapter());
        assertEquals(pickable, picked.getAdapter().getItemCount());

        controller.addView(grid);
        pagedController.addView(pages);
        AppStart.installLauncherApp("test.gallery", "Gallery");
        AppSettings.getAppManager().refresh();
        // Back on the window, the drawer takes both apps: Games, installed while it was detached,
        // plus Gallery, so two more.
        assertEquals(rows + 2, list.getAdapter().getItemCount());
        assertEquals(apps + 2, found.getAdapter().getItemCount());
        // The pager gets a new adapter rather than an updated one.
        assertNotSame(pagesAdapter, ((ViewPager) pages).getAdapter());
    }

    @Test
    public void pickerHandsThePickedAppToTheQuickAppsAndReturnsOk() throws Exception {
        Activity activity = AppStart.startActivity(PICKER, "");
        // Opening the picker first sends the "action_quick_app_list_open" broadcast.
        assertEquals("action_quick_app_list_open", shadowOf(app).getBroadcastIntents().get(0).getAction());
        clickRow(activity.findViewById(R.id.app_search_content), "Docs");

        List<QuickAppModel> quickApps = BpApplication.quickAppManager.getQuickApps();
        assertEquals(1, quickApps.size());
        assertEquals("test.docs", quickApps.get(0).pkgName);
        // The picked app becomes the only quick app, at index 0, and the picker returns RESULT_OK
        // and finishes.
        assertEquals(0, quickApps.get(0).index);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickerSearchPicksFromTheFilteredApps() throws Exception {
        QuickAppModel[] picked = new QuickAppModel[1];
        com.bp.launcher.util.QuickAppListener saved = BpApplication.quickAppListener;
        // The static listener is swapped for one that records the pick, and restored in finally so
        // later tests get the original.
        BpApplication.quickAppListener = quickApp -> picked[0] = quickApp;
        try {
            Activity activity = AppStart.startActivity(PICKER, "");
            type(activity, R.id.app_list_search_et, "fit");
            RecyclerView results = activity.findViewById(R.id.app_list_rv_search);
            assertEquals(View.GONE, activity.findViewById(R.id.rl_app_list_container).getVisibility());
            // "fit" matches only "Fitness", and the full list hides while the results show.
            assertEquals(1, results.getAdapter().getItemCount());
            clickRow(results, "Fitness");
            assertEquals("test.fitness", picked[0].app._packageName);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            BpApplication.quickAppListener = saved;
        }
    }

    @Test
    public void pickerShowsTheRecommendedGames() throws Exception {
        // The picker fetches its game list from this URL on another thread, so the test polls for
        // the two expected entries.
        LauncherPrefs.getInstance().setGameUrl("/pages/games.html");
        Activity activity = AppStart.startActivity(PICKER, "");
        RecyclerView games = activity.findViewById(R.id.rv_app_game);
        waitFor(() -> games.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_native_ad_container).getVisibility());
    }

    @Test
    public void pickerSaysWhenItCloses() {
        Robolectric.buildActivity(AppListActivity.class).setup().destroy();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The close broadcast is the last one sent when the picker is destroyed.
        assertEquals("action_quick_app_list_close", sent.get(sent.size() - 1).getAction());
    }
}
