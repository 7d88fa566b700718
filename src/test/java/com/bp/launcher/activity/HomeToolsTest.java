/*
 * Robolectric tests of the home screen's start-up duties, tool popups and the screens it opens.
 * Each activity is built directly from an intent, and the looper's clock is moved forward to reach
 * delayed work. setUp installs one launcher app and calls AppStart.server(), whose base URL is
 * also where clicksReported reads the tracked events. Work that finishes away from the main looper
 * is awaited with Settle.until, and popup and popupText read the latest popup window from the
 * application shadow. Several tests chain activities, feeding one screen's started intent or
 * result into the next.
 */
package com.bp.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.AppStart;
import com.bp.Settle;
import com.bp.activity.ActMainActivity;
import com.bp.clean.junkclean.JunkCleanActivity;
import com.bp.emoji.EmojiActivity;
import com.bp.emoji.EmojiDetailActivity;
import com.bp.engine.util.LauncherPrefs;
import com.bp.http.client.request.RequestSender;
import com.bp.launcher.fragment.NotifyFragmentNew;
import com.bp.model.IconModel;
import com.bp.model.StickerPack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import live.wallpaper.glittering.diamond.R;

/** The home screen's start-up duties, tools, popups and the screens it opens, as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
    /**
     * The application, used for strings, files, prefs and broadcasts.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Static flag, reset so one test's value cannot reach the next.
        HomeActivity.suppressNextReturn = false;
        AppStart.installLauncherApp("com.example.app1", "App 1");
        AppStart.server();
    }

    private HomeActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume; the looper is then drained
        // so work posted during those steps has run.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private HomeActivity start() {
        return start(new Intent(context, HomeActivity.class));
    }

    /**
     * Moves the main looper's clock forward by millis and runs every message that comes due on the
     * way.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String popupText() {
        PopupWindow popup = popup();
        // Gives "" unless a showing popup's content is a TextView, so callers can compare text
        // without null checks.
        return popup != null && popup.isShowing() && popup.getContentView() instanceof TextView
                ? ((TextView) popup.getContentView()).getText().toString() : "";
    }

    @Test
    public void startupArmsTheVersionCheckWhichShowsTheUpdatePopupAfterItsPeriod() throws Exception {
        start();
        // 1100 ms plus three days less 1000 ms puts the clock 100 ms past three days; the later
        // 100 ms step brings it to 200 ms past.
        idle(1100);
        idle(TimeUnit.DAYS.toMillis(3) - 1000);
        // Real time, not looper time, so work off the main looper can progress.
        Thread.sleep(300);
        idle(100);
        // The update popup is not required yet: either no popup or one without tv_update_now
        // passes.
        assertTrue(popup() == null || popup().getContentView().findViewById(R.id.tv_update_now) == null);
        // in small steps: the update popup closes itself after 15 s
        Settle.until(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.tv_update_now) != null);
        assertNotNull(popup().getContentView().findViewById(R.id.tv_update_now));
    }

    @Test
    public void configStoresTheGameUrlAndAGameOpensInTheGameScreen() throws Exception {
        HomeActivity home = start();
        // The config arrives asynchronously; its game URL must be stored and end with
        // /pages/games.html.
        Settle.until(() -> LauncherPrefs.getInstance().getGameUrl() != null);
        assertTrue(LauncherPrefs.getInstance().getGameUrl().endsWith("/pages/games.html"));

        // openGame starts the game screen, whose first content child is a WebView that must load
        // the given URL unchanged.
        home.openGame("http://127.0.0.1/game.html");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/game.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pushAndNotificationClicksOpenTheirScreensOrTheToolPopup() throws Exception {
        // Push type 104 with JSON content names an icon pack; the pack's title travels in the
        // IconModel parcel and shows in the icon screen's title view.
        Intent intent = new Intent(context, HomeActivity.class)
                .putExtra("type", 104).putExtra("content", "{\"iconId\": 7, \"title\": \"Neon\"}");
        HomeActivity home = start(intent);
        Intent icons = shadowOf(home).getNextStartedActivity();
        assertEquals(IconsActivity.class.getName(), icons.getComponent().getClassName());
        assertEquals("Neon", ((IconModel) icons.getParcelableExtra("iconModel")).title);
        IconsActivity iconsActivity = Robolectric.buildActivity(IconsActivity.class, icons).setup().get();
        assertEquals("Neon", ((TextView) iconsActivity.findViewById(R.id.tv_pack_title)).getText().toString());

        // Type 103 passes the whole content string, unchanged, as extData to the wallpaper screen.
        home.onNewIntent(new Intent().putExtra("type", 103).putExtra("content", "{\"pkgName\": \"wp.one\"}"));
        Intent wallpaper = shadowOf(home).getNextStartedActivity();
        assertEquals(ActMainActivity.class.getName(), wallpaper.getComponent().getClassName());
        assertEquals("{\"pkgName\": \"wp.one\"}", wallpaper.getStringExtra("extData"));

        // The 1100 ms step lets the delayed click handling run; for click type 2 the package comes
        // back as param_name.
        home.onNewIntent(new Intent().putExtra("notify_click_type", 2).putExtra("wallppaperPkgName", "wp.two"));
        idle(1100);
        Intent notified = shadowOf(home).getNextStartedActivity();
        assertEquals(ActMainActivity.class.getName(), notified.getComponent().getClassName());
        assertEquals("wp.two", notified.getStringExtra("param_name"));

        // Type 3 carries only an id, 202; the icon screen finds that pack in the server's icon
        // list and fills in its title, Flat Mint, later.
        home.onNewIntent(new Intent().putExtra("notify_click_type", 3).putExtra("iconId", 202));
        idle(1100);
        // the pack with that id, from the server's icon list
        IconsActivity pack = Robolectric.buildActivity(IconsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView packTitle = pack.findViewById(R.id.tv_pack_title);
        Settle.until(() -> "Flat Mint".equals(packTitle.getText().toString()));
        assertEquals("Flat Mint", packTitle.getText().toString());

        while (shadowOf(home).getNextStartedActivity() != null) ;
        // content that is no icon pack opens nothing
        home.onNewIntent(new Intent().putExtra("type", 104).putExtra("content", "Neon"));
        // Content that is not JSON starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Type 4 starts nothing and must not bring up the working tool popup.
        home.onNewIntent(new Intent().putExtra("notify_click_type", 4));
        idle(1100);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNotEquals(context.getString(R.string.tool_working), popupText());
        home.onNewIntent(new Intent().putExtra("notify_click_type", 5));
        idle(1100);
        // the tool popup's work may end at once; its boost result shows then
        String optimal = context.getString(R.string.optimal_now);
        // Polled because the result text replaces the working text only when the tool's work ends.
        Settle.until(() -> popupText().equals(optimal) || popupText().endsWith("released"));
        assertTrue(popupText().equals(optimal) || popupText().endsWith("released"));
    }

    @Test
    public void aNotificationClickAtLaunchIsHandledOnceHoweverOftenTheHomeScreenDraws() throws Exception {
        // The launch intent carries click type 7, and the three draw passes model the home screen
        // drawing repeatedly.
        HomeActivity home = start(new Intent(context, HomeActivity.class).putExtra("notify_click_type", 7).putExtra("wallppaperPkgName", "wp.seven"));
        for (int i = 0; i < 3; i++) {
            home.getMainPager().getViewTreeObserver().dispatchOnDraw();
        }
        // After at least one report arrives, a further real 500 ms wait gives any duplicate time
        // to reach the server before the count must be exactly 1.
        idle(1200);
        Settle.until(() -> clicksReported(7) > 0);
        Thread.sleep(500);
        assertEquals(1, clicksReported(7));
    }

    /** The clicks on notifications of a type that the server was told of. */
    private static int clicksReported(int type) {
        try {
            JSONArray events = new JSONArray(new JSONObject(RequestSender.post(AppStart.server() + "/v1/tracked", "{}")).getString("result"));
            int count = 0;
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if ("Notify_Click".equals(event.getString("action")) && String.valueOf(type).equals(event.getString("value"))) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void toolPopupFreesAndTheFirstResultOfEachPeriodGetsTheCleanPopup() throws Exception {
        // another home app is the default, so the clean popup takes its turn
        AppStart.installLauncherApp("com.example.home", "Home");
        // Registers com.example.home.Main for MAIN with the HOME and DEFAULT categories.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.home", "com.example.home.Main"), filter);
        HomeActivity home = start();
        // Start-up popups get 1100 ms to appear and are then closed, so the tool popup's text is
        // read on its own.
        idle(1100);
        dismissAll();
        String cleaned = context.getString(R.string.junk_clean_already);
        String boosted = context.getString(R.string.optimal_now);
        File junk = new File(context.getCacheDir(), "junk.tmp");
        // 2048 zero bytes in the cache directory, as the junk to clean.
        write(junk, 2048);

        // The first run shows the working text, deletes the junk file and reports 2048 bytes,
        // formatted by the platform's Formatter.
        home.showToolPopup(true, false);
        assertEquals(context.getString(R.string.tool_working), popupText());
        Settle.until(() -> popupText().contains("junk"));
        assertFalse(junk.exists());
        assertEquals(context.getString(R.string.junk_cleaned, android.text.format.Formatter.formatFileSize(context, 2048)), popupText());
        popup().dismiss();

        // With nothing left to clean, the second run shows the boost result; the wait accepts both
        // texts, so a wrong one fails the assert rather than timing out.
        home.showToolPopup(true, false);
        Settle.until(() -> popupText().equals(boosted) || popupText().equals(cleaned));
        assertEquals(boosted, popupText());
        popup().dismiss();

        // One day later, the first result goes to the clean popup again and shows
        // junk_clean_already.
        idle(TimeUnit.DAYS.toMillis(1));
        home.showToolPopup(true, false);
        Settle.until(() -> popupText().equals(boosted) || popupText().equals(cleaned));
        assertEquals(cleaned, popupText());
    }

    @Test
    public void leftPageJunkCleanReturnsItsSizeToTheJunkCard() throws Exception {
        HomeActivity home = start();
        // The left tool page is created asynchronously and is a NotifyFragmentNew.
        Settle.until(() -> home.getDesktopController().getToolPage() != null);
        NotifyFragmentNew page = (NotifyFragmentNew) home.getDesktopController().getToolPage();
        write(new File(context.getCacheDir(), "junk.tmp"), 4096);
        page.getView().findViewById(R.id.rl_junk_clean).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(JunkCleanActivity.class.getName(), started.intent.getComponent().getClassName());

        // The clean screen finishes by itself with RESULT_OK and the freed size, 4096, in
        // cleansize.
        JunkCleanActivity clean = Robolectric.buildActivity(JunkCleanActivity.class, started.intent).setup().get();
        Settle.until(clean::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clean).getResultCode());
        Intent result = shadowOf(clean).getResultIntent();
        assertEquals(4096, result.getLongExtra("cleansize", 0));

        // Fed back to home, 4096 shows as 4.0 on the junk card; a size of 0 shows the
        // already-clean toast instead.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("4.0", ((TextView) page.getView().findViewById(R.id.tv_junk_progress)).getText().toString());
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("cleansize", 0L));
        assertEquals(context.getString(R.string.junk_clean_already), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchWelcomesThenTheEmojiPopupLeadsToTheEmojiPacks() throws Exception {
        HomeActivity home = start();
        // On first launch the welcome popup appears within 1100 ms; clicking it brings the emoji
        // popup 10 ms later, and clicking that opens the emoji packs.
        idle(1100);
        assertEquals(context.getString(R.string.first_launch_welcome), popupText());
        popup().getContentView().performClick();
        idle(10);
        assertEquals(context.getString(R.string.emoji_popup), popupText());
        popup().getContentView().performClick();
        Intent emoji = shadowOf(home).getNextStartedActivity();
        assertEquals(EmojiActivity.class.getName(), emoji.getComponent().getClassName());

        EmojiActivity packs = Robolectric.buildActivity(EmojiActivity.class, emoji).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) packs.findViewById(android.R.id.content)).getChildAt(0);
        // The pack list loads three packs asynchronously; measure and layout create the row views
        // so the first can be clicked, opening the detail screen with the cats pack.
        Settle.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(packs).getNextStartedActivity();
        assertEquals(EmojiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cats", ((StickerPack) detail.getParcelableExtra("param_name")).identifier);

        // A second launch must not show the welcome again.
        home.finish();
        start();
        idle(1100);
        assertNotEquals(context.getString(R.string.first_launch_welcome), popupText());
    }

    private void dismissAll() {
        // Closes at most three popups, idling 10 ms after each so a queued one can show; the bound
        // ends the loop even if popups keep coming.
        for (int i = 0; i < 3 && popup() != null && popup().isShowing(); i++) {
            popup().dismiss();
            idle(10);
        }
    }

    /**
     * Writes size zero bytes, giving a junk file of exactly that length.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
