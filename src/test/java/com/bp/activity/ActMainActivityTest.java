/*
 * Drives ActMainActivity end to end under Robolectric. Each test starts the launcher screen
 * through AppStart, which also starts the stub server, and open waits until the page list holds
 * its five pages. Tests then scroll with select or selectScene, click views, and send broadcasts
 * or events. They check visibility, started intents, toasts, popups and Prefs. Every wait goes
 * through settle, which advances the main looper's clock and sleeps briefly so download and server
 * threads progress. WallpaperManagerShadow replaces the platform wallpaper service.
 */
package com.bp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bp.AppStart;
import com.bp.BpApplication;
import com.bp.WallpaperManagerShadow;
import com.bp.core.wallpaper.store.WallpaperStore;
import com.bp.data.WallpaperLoader;
import com.bp.event.WallpaperChangedEvent;
import com.bp.model.WallpaperModel;
import com.bp.module.feedback.FeedBackActivity;
import com.bp.module.main.StaticWallpaperSetActivity;
import com.bp.module.themestore.MoreAppActivity;
import com.quanotra.util.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import live.wallpaper.glittering.diamond.R;

/**
 * The wallpaper gallery as the app starts it, on the server stand-in's five wallpapers: 0 diamond
 * (video, free), 1 ocean (3D, rewarded video), 2 neon (static, free), 3 rain (video, VIP), 4 sky.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class ActMainActivityTest {
    /**
     * Package name of page 2, the neon wallpaper; tests use it to name a start page and to seed
     * the last visited page.
     */
    private static final String NEON = "live.wallpaper.neon.city";

    @Test
    public void opensWithServerWallpapersThenStartsAtTheNamedPage() throws Exception {
        ActMainActivity first = open("");
        // With no param_name extra the gallery starts on page 0.
        assertEquals(0, first.currentIndex);
        assertTrue(new File(BpApplication.rootPath, "wallpapers/local_data_json.txt").exists());

        // param_name picks the page whose pkgName equals the value, here index 2.
        ActMainActivity named = open("param_name=" + NEON);
        assertEquals(2, named.currentIndex);
        assertEquals(NEON, named.getCurrentModel().pkgName);
    }

    @Test
    public void swipingSelectsAPageAndItsControls() throws Exception {
        ActMainActivity a = open("");
        select(a, 2);
        assertEquals(2, a.currentIndex);
        // A static page offers apply directly and keeps frame_surfaceview hidden; selectScene on
        // the 3D page then swaps apply for the unlock button.
        assertTrue(shown(a, R.id.aplay));
        assertFalse(shown(a, R.id.frame_surfaceview));
        selectScene(a, 1);
        assertTrue(shown(a, R.id.btn_unlock));
        assertFalse(shown(a, R.id.aplay));
    }

    @Test
    public void livePageDownloadsItsFileAndTheSceneEndsTheOverlay() throws Exception {
        ActMainActivity a = open("");
        WallpaperModel video = a.getCurrentModel();
        // Waits for the video's download task to report ready before reading its file.
        settle(video::hasReady);
        File file = new File(video.task.getPath());
        // 4096 bytes is the full size the stub server sends; the loading overlay stays until the
        // scene reports in.
        assertEquals(4096, file.length());
        assertTrue(shown(a, R.id.fl_loading));

        // Drives the listener directly with 42; one settle round runs the main looper before the
        // text is checked.
        new DownloadTaskListener(a, video).onProgress(42);
        settle(() -> true);
        assertEquals("42%", a.progressText.getText().toString());

        // A load_sence broadcast with code 101 naming this file's path ends the overlay and
        // reveals apply.
        a.sendBroadcast(new Intent("load_sence").putExtra("code", 101).putExtra("data", file.getAbsolutePath()));
        settle(() -> !shown(a, R.id.fl_loading));
        assertTrue(shown(a, R.id.aplay));
    }

    @Test
    public void unlockWithNoRewardedVideoLeavesThePageLocked() throws Exception {
        ActMainActivity a = open("");
        selectScene(a, 1);
        a.findViewById(R.id.btn_unlock).performClick();
        // With no rewarded video, the dialog closes by itself; the test waits for that rather than
        // clicking it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(a, R.id.btn_unlock));
        assertFalse(shown(a, R.id.aplay));
        assertEquals(1, a.getCurrentModel().unLock);
    }

    @Test
    public void vipPageAndFloatingButtonOpenBilling() throws Exception {
        ActMainActivity a = open("");
        select(a, 3);
        a.findViewById(R.id.btn_vip_unlock).performClick();
        // assertStarted pops each start off the queue, so the two checks see separate
        // BillingActivity intents.
        assertStarted(a, BillingActivity.class);
        a.findViewById(R.id.yfb).performClick();
        assertStarted(a, BillingActivity.class);
    }

    @Test
    public void staticApplyGoesThroughTheSetScreenThenSucceeds() throws Exception {
        ActMainActivity a = open("");
        select(a, 2);
        a.findViewById(R.id.aplay).performClick();
        // The set screen is started for result with request code 100 and gets the guide image path
        // as img_url.
        ShadowActivity.IntentForResult set = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StaticWallpaperSetActivity.class.getName(), set.intent.getComponent().getClassName());
        assertEquals(100, set.requestCode);
        assertEquals(a.getCurrentModel().guidePath, set.intent.getStringExtra("img_url"));

        shadowOf(a).receiveResult(set.intent, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.hint_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoreLinkWithReferrer() throws Exception {
        ActMainActivity a = open("");
        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The share goes through a chooser, which carries the ACTION_SEND intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The referrer value is percent-encoded so its = and & stay inside the single referrer
        // parameter of the store link.
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName()
                        + "&referrer=utm_source%3D" + a.getPackageName() + "%26utm_medium%3Dlwp_magicbox_share",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpAndMoreOpenTheirScreens() throws Exception {
        ActMainActivity a = open("");
        a.findViewById(R.id.faq).performClick();
        assertStarted(a, FeedBackActivity.class);
        a.findViewById(R.id.getmore).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), more.getComponent().getClassName());
        assertFalse(more.getBooleanExtra("fromLauncher", true));
    }

    @Test
    public void categoryPanelListsServerAppsAndClosesOnBack() throws Exception {
        ActMainActivity a = open("");
        a.findViewById(R.id.type_image).performClick();
        assertTrue(shown(a, R.id.rl_more));
        RecyclerView rows = a.findViewById(R.id.classify_recycle);
        // Waits for both the server app list and laid-out rows before clicking the first row,
        // whose intent data carries lwp_magicbox_more.
        settle(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("lwp_magicbox_more"));

        a.onBackPressed();
        assertFalse(shown(a, R.id.rl_more));
        assertFalse(a.isFinishing());
    }

    @Test
    public void newerServerVersionShowsTheUpdatePopup() throws Exception {
        ActMainActivity a = open("");
        // Any popup may be the latest, so the wait matches the update popup by its tv_update_now
        // view.
        settle(() -> popup() != null && popup().getContentView().findViewById(R.id.tv_update_now) != null);
        assertTrue(popup().isShowing());
    }

    @Test
    public void laterLaunchShowsTheRatingPopupAndKeepsItsDismissTime() throws Exception {
        // Clearing the first-start flag makes this launch count as a later one, the case where the
        // rating popup appears.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "wallpaper_first_start", false);
        open("");
        settle(() -> popup() != null && popup().getContentView().findViewById(R.id.tv_mark_later) != null);
        popup().getContentView().findViewById(R.id.tv_mark_later).performClick();
        assertTrue(Prefs.getLong(RuntimeEnvironment.getApplication(), "POP_MARK_DISMISSTIME", 0L) > 0);
    }

    @Test
    public void backShowsTheExitRecommendationAndCancelLeaves() throws Exception {
        ActMainActivity a = open("");
        // Back is pressed once per round until the exit popup shows or the activity finishes; the
        // next assertion rules out finishing.
        settle(() -> {
            a.onBackPressed();
            return popup() != null && popup().isShowing() || a.isFinishing();
        });
        assertFalse(a.isFinishing());
        popup().getContentView().findViewById(R.id.tv_recom_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerSlotShowsOnlyForFreeWallpapers() throws Exception {
        ActMainActivity a = open("");
        select(a, 2);
        // The banner slot shows on the free neon page and hides on the rewarded ocean page, while
        // the list still holds all five wallpapers.
        assertTrue(shown(a, R.id.rl_linear));
        selectScene(a, 1);
        assertFalse(shown(a, R.id.rl_linear));
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.rv_banner)).getAdapter().getItemCount());
    }

    @Test
    public void remoteFlagsAreKeptForOtherScreens() throws Exception {
        // Both flags are seeded opposite to the server's values, so the assertions prove the
        // launch overwrote them: list ads false, lucky box true.
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "show_list_native_ads", true);
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "show_luckybox_native_ads", false);
        open("");
        assertFalse(Prefs.getBoolean(RuntimeEnvironment.getApplication(), "show_list_native_ads", true));
        assertTrue(Prefs.getBoolean(RuntimeEnvironment.getApplication(), "show_luckybox_native_ads", false));
    }

    @Test
    public void leavingKeepsThePageAndAChangedWallpaperCloses() throws Exception {
        ActMainActivity a = open("");
        select(a, 2);
        // After a pause, a new launch reopens on page 2, so the page survives leaving.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        ActMainActivity back = open("");
        assertEquals(2, back.currentIndex);

        // A WallpaperChangedEvent on the default EventBus finishes the gallery at once, with no
        // looper run between post and check.
        EventBus.getDefault().post(new WallpaperChangedEvent());
        assertTrue(back.isFinishing());
    }

    @Test
    public void startPageFromLastVisitOnlyWithinTenMinutes() throws Exception {
        Prefs.putString(RuntimeEnvironment.getApplication(), "wallpaper_list_last_position", NEON);
        // The last visit is 660000 ms old, past a 600000 ms limit, so the stored neon position is
        // ignored and the second launch starts at 0.
        Prefs.putLong(RuntimeEnvironment.getApplication(), "wallpaper_list_destroy_time", System.currentTimeMillis() - 11 * 60 * 1000L);
        open("");
        assertEquals(0, open("").currentIndex);
    }

    @Test
    public void unlockedWallpaperStaysUnlockedOnTheNextLoad() throws Exception {
        ActMainActivity a = open("");
        selectScene(a, 1);
        // Unlocking through WallpaperLoader persists, so a fresh launch shows apply and not unlock
        // on the ocean page.
        WallpaperLoader.getInstance().unlock(a.getCurrentModel());
        ActMainActivity again = open("");
        selectScene(again, 1);
        assertTrue(shown(again, R.id.aplay));
        assertFalse(shown(again, R.id.btn_unlock));
    }

    @Test
    public void lockedLivePageNeverShowsApply() throws Exception {
        ActMainActivity a = open("");
        select(a, 2);
        assertTrue(shown(a, R.id.aplay));
        select(a, 3);
        assertFalse(shown(a, R.id.aplay));
        assertTrue(shown(a, R.id.btn_vip_unlock));
    }

    @Test
    public void liveApplyOpensTheSystemPreviewAndRecordsTheAppliedFile() throws Exception {
        ActMainActivity a = open("");
        WallpaperModel video = a.getCurrentModel();
        settle(video::hasReady);
        a.sendBroadcast(new Intent("load_sence").putExtra("code", 101).putExtra("data", video.task.getPath()));
        settle(() -> !shown(a, R.id.fl_loading));
        a.findViewById(R.id.aplay).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        // 10 is WallpaperPreviewLauncher.REQUEST_CODE, so the live preview was started through
        // that launcher.
        assertEquals(10, preview.requestCode);

        shadowOf(a).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertEquals(video.task.getPath(), WallpaperStore.getInstance(a).getAppliedPath(false));
    }

    @Test
    public void sceneEndForAnotherFileKeepsTheOverlay() throws Exception {
        ActMainActivity a = open("");
        settle(a.getCurrentModel()::hasReady);
        // A scene end for a path other than the current model's file leaves the loading overlay
        // up.
        a.sendBroadcast(new Intent("load_sence").putExtra("code", 101).putExtra("data", "/elsewhere.mp4"));
        settle(() -> true);
        assertTrue(shown(a, R.id.fl_loading));
    }

    @Test
    public void exitRecommendationShowsAgainAfterItWasClosed() throws Exception {
        ActMainActivity a = open("");
        settle(() -> {
            a.onBackPressed();
            return popup() != null && popup().isShowing() || a.isFinishing();
        });
        PopupWindow first = popup();
        // Pausing dismisses the shown popup; the next back builds a new PopupWindow instead of
        // reusing it, and does not finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        assertFalse(first.isShowing());
        a.onBackPressed();
        assertTrue(popup() != first && popup().isShowing());
        assertFalse(a.isFinishing());
    }

    // helpers

    private static ActMainActivity open(String extras) throws Exception {
        // An empty name starts the app's MAIN/LAUNCHER activity, which the cast expects to be the
        // gallery.
        ActMainActivity a = (ActMainActivity) AppStart.startActivity("", extras);
        RecyclerView pages = a.findViewById(R.id.rv_banner);
        // Ready once the adapter holds all five server wallpapers and at least one page view is
        // laid out.
        settle(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 5 && pages.getChildCount() > 0);
        return a;
    }

    private static void select(ActMainActivity a, int page) throws Exception {
        RecyclerView pages = a.findViewById(R.id.rv_banner);
        // Scrolls smoothly so the gallery's own page-change handling runs, then waits until it
        // reports the page and scrolling has stopped.
        pages.smoothScrollToPosition(page);
        settle(() -> a.currentIndex == page && pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Selects a 3D page and waits for its scene to end the loading overlay. */
    private static void selectScene(ActMainActivity a, int page) throws Exception {
        select(a, page);
        settle(() -> !shown(a, R.id.fl_loading));
    }

    private static boolean shown(Activity a, int id) {
        View view = a.findViewById(id);
        return view.getVisibility() == View.VISIBLE;
    }

    private static void assertStarted(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the main looper, letting its clock and the server's threads move on, until cond holds. */
    private static void settle(BooleanSupplier cond) throws InterruptedException {
        // Fifteen seconds of wall time; each round idles 200 ms of looper clock and sleeps 20 ms,
        // so at most 750 rounds run.
        long end = System.currentTimeMillis() + 15000;
        do {
            // Idling first means cond is checked only after at least one looper round, so
            // settle(() -> true) runs exactly one 200 ms step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (cond.getAsBoolean()) {
                return;
            }
            // The real sleep lets worker and server threads move, since idling the looper only
            // runs main-thread work.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("not settled");
    }
}
