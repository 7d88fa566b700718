/*
 * Runs the More themes activity in Robolectric and checks the first page, paging and refresh,
 * native ad slots, recreation, the search and back icons, and taps. open starts the activity by
 * class name and waits for the first items. It stores the activity, its ThemeMoreFragment and the
 * adapter in fields that the tests read. The Before method is public because ThemeDetailTest calls
 * it too, so both classes begin from the same static state.
 */
package com.bp.module.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bp.AppStart;
import com.bp.Settle;
import com.bp.model.ThemeBean;
import com.bp.module.search.SearchActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanotra.util.ToastUtils;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/** "More themes": the paged list of other themes, its ads, search icon, back and taps. */
@RunWith(RobolectricTestRunner.class)
public class ThemeMoreTest {

    private Activity more;
    private ThemeMoreFragment fragment;
    private BaseQuickAdapter<ThemeBean, ?> adapter;

    /** ToastUtils keeps its first toast and ButterKnife its click guard from earlier tests' apps. */
    @Before
    public void resetStatics() throws Exception {
        Field toast = ToastUtils.class.getDeclaredField("toast");
        toast.setAccessible(true);
        // A fresh toast on this test's application replaces the one kept from before, so
        // ShadowToast sees this test's text.
        toast.set(null, Toast.makeText(RuntimeEnvironment.getApplication(), "", Toast.LENGTH_SHORT));
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Re-enables ButterKnife's static debounce flag; left false by an earlier click, it would
        // make performClick here do nothing.
        enabled.set(null, true);
    }

    @SuppressWarnings("unchecked")
    private void open() throws Exception {
        more = AppStart.startActivity(MoreAppActivity.class.getName(), "");
        // The list fragment is the first in MoreAppActivity's manager; swipeTarget and its adapter
        // are read straight from it.
        fragment = (ThemeMoreFragment) ((MoreAppActivity) more).getSupportFragmentManager().getFragments().get(0);
        adapter = (BaseQuickAdapter<ThemeBean, ?>) fragment.swipeTarget.getAdapter();
        Settle.until(() -> adapter.getItemCount() > 0);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listShowsTheFirstPageOfOtherThemes() throws Exception {
        open();
        assertEquals("More", ((android.widget.TextView) more.findViewById(R.id.tv_title)).getText().toString());
        // Page size 4 of the five themes besides the app's own
        assertEquals(4, adapter.getItemCount());
        // Golden Leaf is first, the same package the tap test expects.
        assertEquals("Golden Leaf", adapter.getData().get(0).title);
    }

    @Test
    public void loadMoreAppendsThenReportsTheEndAndRefreshStartsOver() throws Exception {
        open();
        // Page two holds the one remaining theme, 4 + 1 = 5; the next load only toasts and leaves
        // 5, and refresh reloads page one back to 4.
        fragment.onLoadMore(fragment.swipeToLoadLayout);
        Settle.until(() -> adapter.getItemCount() > 4);
        assertEquals(5, adapter.getItemCount());
        fragment.onLoadMore(fragment.swipeToLoadLayout);
        Settle.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
        assertEquals(5, adapter.getItemCount());
        fragment.onRefresh(fragment.swipeToLoadLayout);
        Settle.until(() -> adapter.getItemCount() == 4);
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void nativeAdsTakeSlotNineThenTwentyTwo() throws Exception {
        open();
        // Private field set by hand before each showThemes call, so each batch has a loaded ad to
        // place.
        Field ad = ThemeMoreFragment.class.getDeclaredField("nativeAd");
        ad.setAccessible(true);
        // each placed ad is used up; the next page's slot takes the next loaded ad
        for (int page : new int[]{30, 20}) {
            ad.set(fragment, new UnifiedNativeAd() {
                public NativeAd.Image getIcon() { return null; }
                public String getHeadline() { return "ad"; }
                public String getBody() { return ""; }
                public String getCallToAction() { return ""; }
                public void destroy() { }
            });
            // Two batches, of 30 and 20 themes, give two ad rows; the scan below finds them at
            // positions 9 and 22.
            fragment.showThemes(themes(page));
        }
        List<Integer> adSlots = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).isGoogleAd) {
                adSlots.add(i);
            }
        }
        assertEquals(List.of(9, 22), adSlots);
        // The ad row's view type is 0.
        assertEquals(0, adapter.getItemViewType(9));
    }

    @Test
    public void aRecreatedScreenKeepsOneThemeList() throws Exception {
        AppStart.server();
        // Built directly after AppStart.server rather than through open, then recreated; only one
        // fragment may remain in the container.
        MoreAppActivity again = Robolectric.buildActivity(MoreAppActivity.class).setup().recreate().get();
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
    }

    @Test
    public void searchIconOpensSearch() throws Exception {
        open();
        more.findViewById(R.id.iv_right).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        open();
        more.findViewById(R.id.iv_back).performClick();
        assertTrue(more.isFinishing());
        // the closed screen is destroyed without a crash
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(more);
    }

    @Test
    public void tappingAThemeOpensItsDetailAsType2() throws Exception {
        open();
        RecyclerView list = fragment.swipeTarget;
        // Waits for laid-out children before tapping the first card, Golden Leaf.
        Settle.until(() -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        first.performClick();
        Intent intent = next();
        assertEquals(ThemeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("theme_type", 0));
        assertEquals("launcher.theme.golden.leaf", ((ThemeBean) intent.getParcelableExtra("theme_info")).pkgName);
    }

    /**
     * Themes carry only package names, theme.0 upward; enough for the adapter to hold rows and for
     * ad slots to be counted.
     */
    private static List<ThemeBean> themes(int count) {
        List<ThemeBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ThemeBean bean = new ThemeBean();
            bean.pkgName = "theme." + i;
            list.add(bean);
        }
        return list;
    }
}
