/*
 * Drives the search results activity through Robolectric and checks what the user sees: the grid's
 * themes, paging, the empty image, the trailing ad row, new searches, recreation and taps. Each
 * test calls start first. start clears the toast that ToastUtils holds, routes RxJava's global
 * errors into the errors list and keeps the started activity in a field. The helpers read the
 * fragment, refresh layout and adapter data from that field. Results come back after the
 * triggering call, so tests wait on conditions before asserting. The After method restores
 * RxJava's plugins so one test's handler does not reach the next.
 */
package com.bp.module.search;

import static com.bp.module.search.SearchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.AppStart;
import com.bp.model.ThemeBean;
import com.bp.module.search.adapter.SearchListAdapter;
import com.bp.module.search.history.SearchHistoryStore;
import com.bp.module.search.widget.SearchResultFragment;
import com.quanotra.util.ToastUtils;
import com.bp.network.ServerHost;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/**
 * The results screen as the search screen opens it, on the server stand-in (four themes a page):
 * the grid, paging, the no-data image, the end-of-list ad row and a new search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    /**
     * Fully qualified name handed to AppStart.startActivity; the recreation test instead builds
     * the same class from the started activity's intent.
     */
    private static final String RESULTS = "com.bp.module.search.SearchResultActivity";

    private Activity activity;
    /**
     * Receives every error passed to RxJava's global handler installed in start, so an exception
     * that escapes a subscription is visible to the test; the no-data test asserts it stays empty.
     */
    private final List<Throwable> errors = new ArrayList<>();

    private void start(String keyword) throws Exception {
        SearchActivityTest.freshStore();
        // ToastUtils keeps its first toast, made on an earlier test's application
        Field toast = ToastUtils.class.getDeclaredField("toast");
        toast.setAccessible(true);
        // Null is the field's state before any toast exists; the ShadowToast counts below rely on
        // toasts made for this test's application.
        toast.set(null, null);
        // Installed before the activity starts so errors from the first page load are collected
        // too; resetRx removes it.
        RxJavaPlugins.setErrorHandler(errors::add);
        activity = AppStart.startActivity(RESULTS, "param_name=" + keyword);
    }

    @After
    public void resetRx() {
        // Clears the handler from start, so a finished test's errors list receives nothing more
        // and the next test begins with RxJava's defaults.
        RxJavaPlugins.reset();
    }

    /**
     * Precondition: start has run and the result list fragment sits in R.id.fragment_container.
     */
    private SearchResultFragment fragment() {
        return (SearchResultFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private RefreshLayout refreshLayout() {
        return activity.findViewById(R.id.swipeToLoadLayout);
    }

    /**
     * Reads the adapter's data rather than the grid's children, so checks work before any layout
     * pass.
     */
    private List<ThemeBean> items() {
        RecyclerView grid = activity.findViewById(R.id.swipe_target);
        return ((SearchListAdapter) grid.getAdapter()).getData();
    }

    /**
     * Keeps adapter order, so equality with a fixed list checks both content and order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ThemeBean bean : items()) {
            titles.add(bean.title);
        }
        return titles;
    }

    /** Lets late answers arrive, if any are still coming. */
    private static void settle() throws InterruptedException {
        // A fixed real-time sleep lets background work deliver, then idling the main looper runs
        // whatever it posted; used after a wait to confirm nothing extra arrives.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView laidOutGrid() {
        RecyclerView grid = activity.findViewById(R.id.swipe_target);
        // An exact 480 by 1600 measure and layout makes the RecyclerView bind child views, so a
        // card can be read or clicked; getChildAt(0) and (1) are then the first and second
        // results.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        return grid;
    }

    @Test
    public void resultsScreenShowsTheKeywordsThemes() throws Exception {
        start("Diamond");
        assertEquals("Diamond", ((EditText) activity.findViewById(R.id.et_search_more)).getText().toString());
        // Diamond matches two themes; the first, Glittering Diamond, is the one with the feature
        // tag.
        waitFor(() -> items().size() == 2);
        assertEquals(Arrays.asList("Glittering Diamond", "Pink Diamond"), titles());
        View card = laidOutGrid().getChildAt(0);
        assertEquals("Glittering Diamond", ((TextView) card.findViewById(R.id.res_title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_tag_feature).getVisibility());
        // The no-data image stays gone once results exist.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void newSearchOnTheResultsScreenReplacesTheResults() throws Exception {
        start("Diamond");
        waitFor(() -> items().size() == 2);
        EditText field = activity.findViewById(R.id.et_search_more);
        field.setText("Neon City");
        // The IME search action starts a new search in place: the list ends up holding only the
        // new keyword's single theme, and the keyword is added to search history.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> titles().equals(Arrays.asList("Neon City")));
        assertTrue(SearchHistoryStore.getInstance(activity).getHistory().contains("Neon City"));
    }

    @Test
    public void aRecreatedScreenKeepsOneResultListAndSearchesOnIt() throws Exception {
        start("Diamond");
        // recreate needs an ActivityController, so a second one is built from the started
        // activity's intent.
        ActivityController<SearchResultActivity> controller =
                Robolectric.buildActivity(SearchResultActivity.class, activity.getIntent()).setup();
        activity = controller.recreate().get();
        // Counts fragments in the container after recreation; a restored fragment plus a newly
        // added one would give two, and the next search must reach the one that remains.
        long lists = ((AppCompatActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count();
        assertEquals(1, lists);
        EditText field = activity.findViewById(R.id.et_search_more);
        field.setText("Neon City");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> titles().equals(Arrays.asList("Neon City")));
    }

    @Test
    public void noThemeFoundShowsTheNoDataImage() throws Exception {
        // zzz finds no theme, so the first page is empty and the no-data image shows.
        start("zzz");
        waitFor(() -> activity.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
        assertTrue(items().isEmpty());

        // loading more after the empty first page ends with the toast, no ad row and no crash
        fragment().onLoadMore(refreshLayout());
        // One toast marks the end of data; the list stays empty, so no ad row is put on an empty
        // list, and no Rx error escaped.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(items().isEmpty());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void loadMoreAppendsPagesThenEndsWithOneAdRow() throws Exception {
        // Keyword n yields a page of 4, then 2; the third load finds nothing, toasts and appends
        // one ad row: 4 + 2 + 1 = 7.
        start("n");
        waitFor(() -> items().size() == 4);
        fragment().onLoadMore(refreshLayout());
        waitFor(() -> items().size() == 6);

        fragment().onLoadMore(refreshLayout());
        waitFor(() -> items().size() == 7);
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        ThemeBean last = items().get(6);
        assertTrue(last.isGoogleAd);
        // The ad row is only a flagged slot; no native ad object is attached yet.
        assertNull(last.googleAd);

        // A further load-more only toasts again, raising the count to 2, and the ad row is not
        // added a second time.
        fragment().onLoadMore(refreshLayout());
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(7, items().size());

        // Refresh reloads page one: back to 4 rows, and the last one is a theme, not the ad row.
        fragment().onRefresh(refreshLayout());
        waitFor(() -> items().size() == 4);
        assertFalse(items().get(3).isGoogleAd);
    }

    @Test
    public void aFailedRefreshEndsItsSpinner() throws Exception {
        start("Diamond");
        waitFor(() -> items().size() == 2);
        // Kept so the finally block can restore the address for later tests.
        String server = System.getProperty(ServerHost.PROPERTY);
        // Binding port 0 lets the system pick a free port that nothing serves HTTP on; pointing
        // the server property at it makes the refresh request fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ServerHost.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
            refreshLayout().autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // One second after autoRefresh the layout is still Refreshing, so the None state
            // checked at the end comes from the failure path, not from the animation alone.
            assertEquals(RefreshState.Refreshing, refreshLayout().getState());
            waitFor(() -> ShadowToast.shownToastCount() == 1);
        } finally {
            System.setProperty(ServerHost.PROPERTY, server);
        }
        // Two more seconds of looper time; the spinner must then have ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, refreshLayout().getState());
    }

    @Test
    public void loadMoreWhileOneIsRunningIsRefused() throws Exception {
        start("n");
        waitFor(() -> items().size() == 4);
        // The second call arrives while the first is still running and must be dropped: 4 + 2 = 6,
        // and settle checks that no duplicate page of 2 lands later.
        fragment().onLoadMore(refreshLayout());
        fragment().onLoadMore(refreshLayout());
        waitFor(() -> items().size() == 6);
        settle();
        assertEquals(6, items().size());
    }

    @Test
    public void aNewKeywordReplacesTheSearchInFlight() throws Exception {
        start("Diamond");
        // start already searched Diamond; two more searches follow back to back. Only the last may
        // show, and settle guards against a late Diamond answer overwriting Neon City.
        fragment().search("Diamond");
        fragment().search("Neon City");
        waitFor(() -> titles().equals(Arrays.asList("Neon City")));
        settle();
        assertEquals(Arrays.asList("Neon City"), titles());
    }

    @Test
    public void tappingAResultOpensItsDetailAsASearchTheme() throws Exception {
        start("Diamond");
        waitFor(() -> items().size() == 2);
        // The second card is Pink Diamond.
        laidOutGrid().getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bp.module.themestore.ThemeDetailActivity", next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("theme_type", 0));
        // The default of true makes a missing extra fail the check.
        assertFalse(next.getBooleanExtra("fromLauncher", true));
        ThemeBean theme = next.getParcelableExtra("theme_info");
        assertEquals("Pink Diamond", theme.title);
    }
}
