/*
 * Runs the theme detail activity in Robolectric with a wallpaper manager shadow. Each test opens
 * it with a ThemeBean and a theme_type extra, then checks the preview, recommendations, install or
 * store action, back handling, recreation and activity results. Before each test, ThemeMoreTest's
 * reset restores the toast and the ButterKnife click guard. open calls AppStart.server, builds the
 * activity and waits until the recommendation list has items, so every test starts with the first
 * page loaded. Whether a package is installed, set through the package manager shadow, decides
 * between the apply button and the store link.
 */
package com.bp.module.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.AppStart;
import com.bp.Settle;
import com.bp.WallpaperManagerShadow;
import com.bp.launcher.activity.LoadActivity;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.previewer.ThemeDetailFragment;
import com.google.android.gms.ads.InterstitialAd;
import com.quanotra.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/** A theme's detail page: preview, recommendations, apply or store page, back and results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class ThemeDetailTest {
    /**
     * Package of the full leaf bean, checked again in the store link and install tests.
     */
    private static final String LEAF = "launcher.theme.golden.leaf";
    /**
     * Robolectric's application for the current test; statics left from earlier tests'
     * applications are why resetStatics runs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() throws Exception {
        // Uses a throwaway instance only for its reset: ToastUtils then holds a toast for this
        // application and ButterKnife clicks are enabled.
        new ThemeMoreTest().resetStatics();
    }

    /**
     * A fully described theme with a background and one preview image; pkgOnly, by contrast,
     * carries just a package name and is filled in from the server.
     */
    private static ThemeBean leaf() {
        ThemeBean bean = new ThemeBean();
        bean.pkgName = LEAF;
        bean.title = "Golden Leaf";
        bean.bgPath = "/img/theme/leaf.jpg";
        bean.previewList = List.of("/img/theme/leaf_1.jpg");
        return bean;
    }

    private static ThemeBean pkgOnly(String pkg) {
        ThemeBean bean = new ThemeBean();
        bean.pkgName = pkg;
        return bean;
    }

    private ThemeDetailActivity open(ThemeBean bean, int type) throws Exception {
        AppStart.server();
        // theme_type picks behaviour: 2 and 4 load an interstitial and 5 does not, 5 keeps the
        // More link visible while 2 hides it, and 1 with the app's own package uses the self
        // fragment.
        Intent intent = new Intent(app, ThemeDetailActivity.class).putExtra("theme_info", bean).putExtra("theme_type", type);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
        // Waits only for adapter items; tests that click a recommendation wait again for laid-out
        // children.
        Settle.until(() -> recommended(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView recommended(Activity activity) {
        return activity.findViewById(R.id.rl_more);
    }

    private static ThemeDetailFragment fragment(ThemeDetailActivity activity) {
        // Assumes the detail fragment is the first one registered in the activity's fragment
        // manager.
        return (ThemeDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private Intent next() {
        // Robolectric removes the returned intent from its queue, so each expected start is read
        // once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with the shadow package manager, so the detail treats the theme as
        // installed and shows the apply button.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static InterstitialAd interstitial(ThemeDetailActivity activity) throws Exception {
        // Private field; it stays null for types that load no interstitial.
        Field field = ThemeDetailActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    @Test
    public void detailShowsPreviewTitleDownloadAndRecommendations() throws Exception {
        ThemeDetailActivity activity = open(leaf(), 2);
        // Another theme's package with type 2 uses the fragment tagged others.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("others"));
        assertEquals("Golden Leaf", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.containerPreviewer)).getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_download).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_recommend).getVisibility());
        // recommendations beside the theme: page size 4, "More" hidden for the More list's type
        assertEquals(4, recommended(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_more).getVisibility());
    }

    @Test
    public void aTapOnThePreviewOpensItFullScreenAndBackFirstCollapsesIt() throws Exception {
        ThemeDetailActivity activity = open(leaf(), 2);
        // scrollRange is the collapsed offset the page starts at. A tap on the first preview
        // scrolls to 0 to show it full screen, and the first back scrolls back instead of
        // finishing.
        int collapsed = fragment(activity).scrollRange;
        View page = activity.findViewById(R.id.scrollView);
        Settle.until(() -> page.getScrollY() == collapsed);
        assertEquals(collapsed, page.getScrollY());
        ((android.view.ViewGroup) activity.findViewById(R.id.ll_preview_images)).getChildAt(0).performClick();
        Settle.until(() -> page.getScrollY() == 0);
        assertEquals(0, page.getScrollY());
        activity.onBackPressed();
        Settle.until(() -> page.getScrollY() == collapsed);
        assertEquals(collapsed, page.getScrollY());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aThemeKnownByPackageOnlyIsLoadedFromTheServer() throws Exception {
        ThemeDetailActivity activity = open(pkgOnly("launcher.theme.blue.ocean"), 5);
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.containerPreviewer)).getChildCount() > 0);
        // Type 5 keeps More visible; its click starts the More list activity.
        activity.findViewById(R.id.tv_more).performClick();
        assertEquals(MoreAppActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void recommendationsPageOnAndATapOpensThatThemeWithTheSameType() throws Exception {
        ThemeDetailActivity activity = open(leaf(), 5);
        // The fragment is driven directly, so null is passed for the layout. Page two adds the one
        // remaining theme, 4 + 1 = 5, and a third load toasts that there is no more.
        fragment(activity).onLoadMore(null);
        Settle.until(() -> recommended(activity).getAdapter().getItemCount() > 4);
        assertEquals(5, recommended(activity).getAdapter().getItemCount());
        fragment(activity).onLoadMore(null);
        Settle.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());

        // Child views exist only after layout, so the test waits for them before clicking; the
        // next detail keeps type 5.
        Settle.until(() -> recommended(activity).getChildCount() > 0);
        recommended(activity).getChildAt(0).performClick();
        Intent intent = next();
        assertEquals(ThemeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("theme_type", 0));
    }

    @Test
    public void aThemeNotInstalledOpensItsStorePage() throws Exception {
        ThemeDetailActivity activity = open(leaf(), 2);
        // Not installed: the button fires an ACTION_VIEW market link for the package. startsWith
        // leaves room for extra query parameters, and the detail stays open.
        activity.findViewById(R.id.ll_download).performClick();
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("market://details?id=" + LEAF));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anInstalledThemeIsAppliedThenHomeOpens() throws Exception {
        install(LEAF);
        ThemeDetailActivity activity = open(leaf(), 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_wallpaper_apply).getVisibility());
        // Installed: applying sets the system wallpaper, sends action_icon_change as the first
        // broadcast, starts HomeActivity and finishes the detail.
        activity.findViewById(R.id.bt_wallpaper_apply).performClick();
        Settle.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertNotNull(WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("action_icon_change", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("com.bp.launcher.activity.HomeActivity", next().getComponent().getClassName());
    }

    @Test
    public void withTheLoadPageOnApplyingGoesThroughIt() throws Exception {
        install(LEAF);
        // With settings_load_page on, applying starts LoadActivity instead of home, with
        // hasWallpaper true; the extra's default of false makes that check meaningful.
        Prefs.putBoolean(app, "settings_load_page", true);
        ThemeDetailActivity activity = open(leaf(), 2);
        activity.findViewById(R.id.bt_wallpaper_apply).performClick();
        Settle.until(activity::isFinishing);
        Intent intent = next();
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("hasWallpaper", false));

        Activity load = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
        // The load screen runs from the same intent; after two seconds of main-looper time it
        // finishes and opens HomeActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(load.isFinishing());
        assertEquals("com.bp.launcher.activity.HomeActivity", next().getComponent().getClassName());
    }

    @Test
    public void typesTwoAndFourLoadAnInterstitialForBackOthersDoNot() throws Exception {
        ThemeDetailActivity more = open(leaf(), 2);
        // Type 2 uses the icon interstitial ad unit; each open below builds a separate activity.
        assertEquals(app.getString(R.string.icon_interstitial_ad_id), interstitial(more).getAdUnitId());
        assertNotNull(interstitial(open(leaf(), 4)));
        assertNull(interstitial(open(leaf(), 5)));
        // no ad was filled, so back just closes
        more.onBackPressed();
        assertTrue(more.isFinishing());
    }

    @Test
    public void backFromAnotherThemeOpenedOverTheOwnOneReturnsToIt() throws Exception {
        // The app's own package with type 1 gets the self fragment; the new intent then puts an
        // others fragment on top of it.
        ThemeBean own = pkgOnly(app.getPackageName());
        ThemeDetailActivity activity = open(own, 1);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("self"));
        activity.onNewIntent(new Intent(app, ThemeDetailActivity.class).putExtra("theme_info", leaf()).putExtra("theme_type", 1));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("others"));
        // Back is pressed only once the others fragment has its view.
        Settle.until(() -> fragment(activity).getView() != null);
        activity.onBackPressed();
        // Applies the pop now, so the tag lookup sees others removed; the second back then
        // finishes the activity.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("others"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedDetailKeepsOneDetailFragment() throws Exception {
        AppStart.server();
        Intent intent = new Intent(app, ThemeDetailActivity.class).putExtra("theme_info", leaf()).putExtra("theme_type", 2);
        // Builds, sets up and recreates in one chain; a duplicate add on restore would leave two
        // fragments in the container.
        ThemeDetailActivity again = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().recreate().get();
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
    }

    @Test
    public void aRefusedWallpaperResultReachesTheFragment() throws Exception {
        ThemeDetailActivity activity = open(leaf(), 2);
        // Result code 100, canceled, with no data: the activity passes it to the fragment, which
        // shows the set-wallpaper failure hint.
        activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.hint_set_wallpaper_failure), ShadowToast.getTextOfLatestToast());
    }
}
