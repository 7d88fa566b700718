/*
 * Drives the launcher's left page, NotifyFragmentNew, inside a started HomeActivity under
 * Robolectric and checks its weather, feed lists, quick-app slots, cleaning cards and the screens
 * its taps open. setUp installs two launcher apps and makes Wi-Fi the active network, and each
 * test first goes through start(). start() draws the home once, waits for the desktop controller's
 * tool page and drains the record of started activities, so later intent checks see only what the
 * test's own taps start. shown() also zeroes both item_loader_time prefs and re-enters the page
 * until the icon, wallpaper and app lists fill. settle() waits for the shared executor to finish
 * every task it was handed and for the main looper to be idle.
 */
package com.bp.launcher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.AppStart;
import com.bp.BpApplication;
import com.bp.Settle;
import com.bp.activity.ActMainActivity;
import com.bp.clean.junkclean.JunkCleanActivity;
import com.bp.core.settings.AppSettings;
import com.bp.emoji.EmojiActivity;
import com.bp.emoji.EmojiDetailActivity;
import com.bp.launcher.activity.AppListActivity;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.activity.IconsActivity;
import com.bp.launcher.activity.ThemeListActivity;
import com.bp.launcher.adapter.NotifyListAdapter;
import com.bp.model.QuickAppModel;
import com.bp.module.search.SearchActivity;
import com.bp.module.themestore.ThemeDetailActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanotra.util.ActivityUtil;
import com.quanotra.util.ExecutorHolder;
import com.quanotra.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import live.wallpaper.glittering.diamond.R;

/** The home's left page as the app starts it, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotifyFragmentNewTest {
    /**
     * The application context, used for the connectivity shadow, Prefs and string lookups.
     */
    private Context context;
    /**
     * Set by start(); the started() helper and the page switches rely on it, so start() or shown()
     * must run before they are used.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppStart.installLauncherApp("com.example.app1", "App 1");
        AppStart.installLauncherApp("com.example.app2", "App 2");
        // Wi-Fi is the default, so the page fetches without asking unless a test switches to
        // mobile data or to no network.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** A connected network of the type, or none for -1. */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A type below zero sets no active network at all, which is how the offline case is made;
        // any other type becomes a connected NetworkInfo of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private NotifyFragmentNew start() throws Exception {
        home = (HomeActivity) AppStart.startActivity("HOME", "");
        // the home page draws (Robolectric draws nothing by itself); its first draw lets the left page show
        home.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        // Gives posted main-thread work 100 ms of looper time to run after the draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Settle.until(() -> home.getDesktopController().getToolPage() != null);
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue of
        // activities started during launch.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return (NotifyFragmentNew) home.getDesktopController().getToolPage();
    }

    /** Runs the main looper until the page's requests and what their answers start are done. */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorHolder.getExecutor();
        // a request handed to the pool counts from then on, queued or running, until it completes
        Settle.until(() -> pool.getCompletedTaskCount() == pool.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Swipes from the desktop to the left page. */
    private void showLeftPage() {
        // Going to page 1 first makes the move to page 0 a real page change, even when page 0 was
        // already current.
        home.setMainPage(1);
        home.setMainPage(0);
    }

    /** The page shown with its caches due: the feed, icons and wallpapers in. */
    private NotifyFragmentNew shown() throws Exception {
        NotifyFragmentNew page = start();
        // A stored load time of zero makes both caches count as due, so the next showing fetches
        // them.
        Prefs.putLong(context, "item_loader_time_0", 0L);
        Prefs.putLong(context, "item_loader_time_1", 0L);
        showLeftPage();
        View root = page.getView();
        // count() gives 0 while an adapter is unset, so this condition can be checked before the
        // lists are built.
        Settle.until(() -> count(root, R.id.rv_icons) > 0 && count(root, R.id.rv_wallpaper) > 0 && count(root, R.id.rv_apps) > 0);
        // Lets work posted after the lists fill run for 100 ms of looper time before the test taps
        // anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    private View item(View root, int list, int position) {
        // The holder exists only for a position that is laid out; an unbound position gives null
        // and this line throws.
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent started(Class<?> cls) {
        // Removes the next started intent and fails the test if its target is not the given class;
        // a tap that started nothing leaves null here and ends in a NullPointerException.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private int count(View root, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void leftPageShowsWeatherAndFeedFromTheServer() throws Exception {
        NotifyFragmentNew page = start();
        assertNotNull(page);
        final View root = page.getView();
        final TextView city = root.findViewById(R.id.tv_city);
        Settle.until(() -> city.getText().length() > 0 && count(root, R.id.rv_apps) > 0);
        // The city, temperature and forecast count are the values the weather answer carries for
        // the default locale.
        assertEquals("London", city.getText().toString());
        assertEquals("12", ((TextView) root.findViewById(R.id.tv_today_temp)).getText().toString());
        // Four forecast rows; the French-locale case in the weather test gets two.
        assertEquals(4, count(root, R.id.rv_forecast));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_weather).getVisibility());
        // The personalization card is shown alongside the weather block.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_personalization).getVisibility());
        assertTrue(count(root, R.id.rv_emoji) > 0);
        // 320 px wide: slots of 25 px with 26 px gaps fit six times into 90 % of the width
        assertEquals(6, count(root, R.id.rv_app_quick));
    }

    @Test
    public void onWifiTheCachesAreFetchedAndOnMobileDataTheUserIsAskedFirst() throws Exception {
        NotifyFragmentNew page = start();
        Prefs.putLong(context, "item_loader_time_0", 0L);
        Prefs.putLong(context, "item_loader_time_1", 0L);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // A last check time of zero puts the mobile-data question outside its interval, so
        // RefreshTask must ask.
        Prefs.putLong(context, "net_last_check_time", 0L);
        // Cleared so that a dialog seen afterwards can only come from this run.
        page.dialog = null;
        // RefreshTask runs on the test thread; the dialog it builds is shown once the main looper
        // runs.
        new RefreshTask(page).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.dialog);
        assertTrue(page.dialog.isShowing());
        // Still zero: nothing is fetched on mobile data until the user accepts.
        assertEquals(0L, Prefs.getLong(context, "item_loader_time_0", 0L));
        // Accepting is what lets the fetch go ahead and set the load time.
        page.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Settle.until(() -> Prefs.getLong(context, "item_loader_time_0", 0L) > 0);
        assertTrue(Prefs.getLong(context, "item_loader_time_0", 0L) > 0);

        // within the check interval the stored answer decides, without asking
        Prefs.putLong(context, "item_loader_time_0", 0L);
        page.dialog = null;
        new RefreshTask(page).run();
        Settle.until(() -> Prefs.getLong(context, "item_loader_time_0", 0L) > 0);
        assertNull(page.dialog);
        assertTrue(Prefs.getLong(context, "item_loader_time_0", 0L) > 0);

        Prefs.putLong(context, "item_loader_time_0", 0L);
        // On Wi-Fi no question is needed at all, so page.dialog stays null from the previous step.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        new RefreshTask(page).run();
        Settle.until(() -> Prefs.getLong(context, "item_loader_time_0", 0L) > 0);
        assertNull(page.dialog);
        assertTrue(Prefs.getLong(context, "item_loader_time_0", 0L) > 0);
    }

    @Test
    public void shownPageWarnsOfflineFetchesTheCachesAndTheFeedWaitsAnHourOnceWallpapersShow() throws Exception {
        NotifyFragmentNew page = start();
        View root = page.getView();
        TextView error = root.findViewById(R.id.tv_home_error);
        NotifyListAdapter emoji = (NotifyListAdapter) ((RecyclerView) root.findViewById(R.id.rv_emoji)).getAdapter();
        // Startup requests finish first, so going offline below cannot cut one off halfway.
        settle();
        setNetwork(-1);
        // With no active network, showing the page puts the network_unavailable text in
        // tv_home_error.
        showLeftPage();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(context.getString(R.string.network_unavailable), error.getText().toString());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        Prefs.putLong(context, "item_loader_time_0", 0L);
        Prefs.putLong(context, "item_loader_time_1", 0L);
        // Emptying the feed makes a fresh fetch visible as a non-zero data size.
        emoji.setData(null);
        showLeftPage();
        // The error hides again as soon as the page is shown with a network.
        assertEquals(View.GONE, error.getVisibility());
        settle();
        // no wallpapers were shown yet, so the feed came again at once; the caches were fetched
        assertTrue(emoji.getDataSize() > 0);
        // The icon cache holds four entries once fetched.
        assertEquals(4, count(root, R.id.rv_icons));
        assertTrue(count(root, R.id.rv_wallpaper) > 0);

        // once wallpapers show, the feed is asked again only after an hour
        emoji.setData(null);
        page.loadNotify();
        settle();
        // A size still at zero shows that loadNotify made no request this time.
        assertEquals(0, emoji.getDataSize());
    }

    @Test
    public void theHeldNativeAdMovesUpOnScrollAndHidingThePageDropsItAndTheDialog() throws Exception {
        NotifyFragmentNew page = shown();
        UnifiedNativeAdView adView = new UnifiedNativeAdView(home);
        set(page, "nativeAd", new UnifiedNativeAd() {
            public NativeAd.Image getIcon() { return null; }
            public String getHeadline() { return null; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public void destroy() { }
        });
        set(page, "nativeAdView", adView);
        View root = page.getView();
        View icons = root.findViewById(R.id.rl_icons);
        ViewGroup top = root.findViewById(R.id.rl_top_nativead_container);
        ((NestedScrollView) root.findViewById(R.id.scrollView)).scrollTo(0, icons.getTop() + icons.getHeight() * 4 / 5 + 1);
        // The held ad view has been moved into the top container, which is now shown.
        assertSame(top, adView.getParent());
        assertEquals(View.VISIBLE, top.getVisibility());

        // A dialog left open on the page, so hiding the page can be seen to dismiss it.
        page.dialog = new AlertDialog.Builder(home).setMessage("m").show();
        // Leaving the left page empties and hides the top ad container and dismisses the open
        // dialog.
        home.setMainPage(1);
        assertEquals(0, top.getChildCount());
        assertEquals(View.GONE, top.getVisibility());
        assertFalse(page.dialog.isShowing());
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // A Class target reaches one of its own static fields, and Field.set then ignores the
        // target; any other object reaches a field declared on its runtime class, not on a
        // superclass.
        Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void searchMoreLinksAndFeedItemsOpenTheirScreens() throws Exception {
        View root = shown().getView();
        root.findViewById(R.id.rl_search).performClick();
        started(SearchActivity.class);
        root.findViewById(R.id.iv_emoji_more).performClick();
        started(EmojiActivity.class);
        root.findViewById(R.id.iv_icon_more).performClick();
        started(ThemeListActivity.class);
        root.findViewById(R.id.iv_wallpaper_more).performClick();
        // The wallpaper "more" link marks its start with fromLauncher set to true.
        assertTrue(started(ActMainActivity.class).getBooleanExtra("fromLauncher", false));

        set(ActivityUtil.class, "lastClickTime", 0L); // the shared fast-click timer may hold another test's clock
        item(root, R.id.rv_emoji, 0).performClick();
        Intent sticker = started(EmojiDetailActivity.class);
        // A sticker tap passes its model as a parcelable and flags that the tap came from this
        // page.
        assertNotNull(sticker.getParcelableExtra("param_name"));
        assertTrue(sticker.getBooleanExtra("from_notify", false));
        // Runs a second of main-looper time between the sticker tap and the next item tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item(root, R.id.rv_icons, 0).performClick();
        assertNotNull(started(IconsActivity.class).getParcelableExtra("iconModel"));
        item(root, R.id.rv_wallpaper, 0).performClick();
        // Wallpaper items name their wallpaper in param_name, here a name under live.wallpaper.
        assertTrue(started(ActMainActivity.class).getStringExtra("param_name").startsWith("live.wallpaper."));
        item(root, R.id.rv_apps, 0).performClick();
        Intent app = started(ThemeDetailActivity.class);
        // App items open the theme detail screen as type 4, in a new task.
        assertEquals(4, app.getIntExtra("theme_type", 0));
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anEmptySlotPicksAnAppWhichItsTapThenLaunchesAndItsLongPressRepicks() throws Exception {
        View root = start().getView();
        settle();
        ShadowActivity shadow = shadowOf(home);
        // Long-pressing a slot that holds no app starts nothing.
        item(root, R.id.rv_app_quick, 0).performLongClick();
        assertNull(shadow.getNextStartedActivity());
        item(root, R.id.rv_app_quick, 0).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(AppListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is told which slot it fills through param_name, here slot 0.
        assertEquals(0, pick.intent.getIntExtra("param_name", -1));

        // the picker hands its choice for slot 0 to the quick-app listener and answers
        QuickAppModel chosen = new QuickAppModel();
        chosen.app = AppSettings.getAppManager().getApps().get(0);
        // The choice is given to the listener before the result arrives, the same order the picker
        // uses.
        BpApplication.quickAppListener.onQuickAppSelected(chosen);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        settle();
        item(root, R.id.rv_app_quick, 0).performClick();
        // Once filled, a tap launches the chosen app's package rather than the picker.
        assertEquals(chosen.app._packageName, shadow.getNextStartedActivity().getComponent().getPackageName());
        item(root, R.id.rv_app_quick, 0).performLongClick();
        // On a filled slot a long press opens the picker again for that same slot.
        assertEquals(0, shadow.getNextStartedActivityForResult().intent.getIntExtra("param_name", -1));
    }

    @Test
    public void weatherReloadsHourlyOrOnTapAndShowsAsManyForecastsAsCome() throws Exception {
        NotifyFragmentNew page = start();
        View root = page.getView();
        TextView city = root.findViewById(R.id.tv_city);
        TextView updated = root.findViewById(R.id.tv_update_time);
        settle();
        assertEquals("London", city.getText().toString());
        // The update label gives the age of the last load, ending in "ago".
        assertTrue(updated.getText().toString().endsWith("ago"));

        // a French device is in Paris, which has two forecasts; within the hour nothing is asked
        RuntimeEnvironment.setQualifiers("fr");
        // Passing false reloads only once the last load is an hour old; right after startup
        // nothing is asked, so the city stays London.
        page.loadLocation(false);
        settle();
        assertEquals("London", city.getText().toString());
        root.findViewById(R.id.weather_update_ui).performClick();
        // A tap on the update area forces a reload and shows the updating text at once, before any
        // answer arrives.
        assertEquals(context.getString(R.string.updating), updated.getText().toString());
        settle();
        assertEquals("Paris", city.getText().toString());
        // The forecast list has as many rows as the answer gives, two here against four for
        // London.
        assertEquals(2, count(root, R.id.rv_forecast));
    }

    @Test
    public void junkCleanReportsItsResultAndBoostShowsItsOwnInTheBoostCard() throws Exception {
        NotifyFragmentNew page = start();
        View root = page.getView();
        root.findViewById(R.id.rl_junk_clean).performClick();
        ShadowActivity.IntentForResult junk = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(JunkCleanActivity.class.getName(), junk.intent.getComponent().getClassName());
        // 3L << 20 is 3 × 1,048,576 = 3,145,728 bytes, which the junk card shows as "3.0" with
        // unit "MB".
        shadowOf(home).receiveResult(junk.intent, Activity.RESULT_OK, new Intent().putExtra("cleansize", 3L << 20));
        assertEquals("3.0", ((TextView) root.findViewById(R.id.tv_junk_progress)).getText().toString());
        assertEquals("MB", ((TextView) root.findViewById(R.id.tv_junk_unit)).getText().toString());

        // A released size of zero gives the optimal_now toast instead of an amount.
        page.showBoostResult(0);
        assertEquals(context.getString(R.string.optimal_now), ShadowToast.getTextOfLatestToast());
        // 2 MiB released gives a toast ending in the boost_released text.
        page.showBoostResult(2L << 20);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(context.getString(R.string.boost_released)));

        // The home is idle before the boost card is tapped, and tapping it makes it busy.
        assertTrue(home.isIdle());
        ShadowToast.reset();
        root.findViewById(R.id.rl_boost_clean).performClick();
        assertFalse(home.isIdle());
        // Either toast may come, depending on what the boost frees in this run.
        settle(); // the popup's work ends within this test
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, context.getString(R.string.optimal_now).equals(toast) || toast.endsWith(context.getString(R.string.boost_released)));
        // Boosting leaves the junk card's earlier "3.0" untouched.
        assertEquals("3.0", ((TextView) root.findViewById(R.id.tv_junk_progress)).getText().toString());
    }
}
