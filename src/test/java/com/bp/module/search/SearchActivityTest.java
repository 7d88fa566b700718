/*
 * Starts SearchActivity through AppStart and checks hot-keyword chips, the history rows, typed
 * searches, history deletion, the empty ad slot and the back button, alongside SearchHistoryStore
 * on its own. Before each test the store's singleton is reset by reflection, so every test starts
 * with an empty history. waitFor runs the main looper until a condition holds or ten seconds pass,
 * and assertOpensResults takes the next started intent and checks it opens SearchResultActivity
 * with the keyword.
 */
package com.bp.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bp.AppStart;
import com.bp.module.search.history.SearchHistoryStore;
import com.bp.module.search.model.HotSearchBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import live.wallpaper.glittering.diamond.R;

/** The search screen as the app starts it, on the server stand-in: hot words, history, searching. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The activity is named as a string for AppStart.startActivity.
     */
    private static final String SEARCH = "com.bp.module.search.SearchActivity";

    private SearchHistoryStore store;

    @Before
    public void freshHistory() throws Exception {
        store = freshStore();
    }

    /** The store keeps the first application it saw; each test has a new one. */
    static SearchHistoryStore freshStore() throws Exception {
        Field instance = SearchHistoryStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build a new store for this test's
        // application.
        instance.set(null, null);
        return SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten seconds from now, after which the wait fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Results posted back to the main thread run here before the condition is checked
            // again.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives background work time to progress between checks.
            Thread.sleep(20);
        }
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a TextView, or the cast throws.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void assertOpensResults(Activity activity, String keyword) {
        // Removes the intent it checks, so each call looks at a later start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(keyword, next.getStringExtra("param_name"));
    }

    private Activity startWithHistory() throws Exception {
        Activity activity = AppStart.startActivity(SEARCH, "");
        // The history section turns visible only once stored keywords are shown, so the test waits
        // for it.
        waitFor(() -> activity.findViewById(R.id.ll_search_history).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void screenShowsTheServersHotKeywordsAsChips() throws Exception {
        Activity activity = AppStart.startActivity(SEARCH, "");
        waitFor(() -> activity.findViewById(R.id.ll_hot_search).getVisibility() == View.VISIBLE);
        // The four chips appear in the order the server lists them.
        assertEquals(Arrays.asList("Diamond", "Neon", "Ocean", "Rain"), texts(activity.findViewById(R.id.fl_search_hot)));
        // empty history: its section stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_history).getVisibility());
    }

    @Test
    public void tappingAHotChipSavesAndSearchesIt() throws Exception {
        Activity activity = AppStart.startActivity(SEARCH, "");
        ViewGroup chips = activity.findViewById(R.id.fl_search_hot);
        waitFor(() -> chips.getChildCount() == 4);
        // Chip 1 is "Neon", second of the four.
        chips.getChildAt(1).performClick();
        assertOpensResults(activity, "Neon");
        // A chip tap saves its word before the search opens.
        assertEquals(Arrays.asList("Neon"), store.getHistory());
    }

    @Test
    public void longHotKeywordIsShortenedOnItsChipButSearchedWhole() throws Exception {
        SearchActivity activity = (SearchActivity) AppStart.startActivity(SEARCH, "");
        // 29 characters long, longer than a chip shows.
        String name = "Glittering Diamond Night Rain";
        List<HotSearchBean> words = new Gson().fromJson("[{\"name\":\"" + name + "\"}]",
                new TypeToken<List<HotSearchBean>>() { }.getType());
        activity.showHotSearches(words);
        TextView chip = (TextView) ((ViewGroup) activity.findViewById(R.id.fl_search_hot)).getChildAt(0);
        // The chip shows the first 17 characters followed by "...", while the search gets the
        // whole name.
        assertEquals("Glittering Diamon...", chip.getText().toString());
        chip.performClick();
        assertOpensResults(activity, name);

        // An empty list hides the hot-search section.
        activity.showHotSearches(new ArrayList<>());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_hot_search).getVisibility());
    }

    @Test
    public void typedKeywordIsSavedAndOpensTheResults() throws Exception {
        Activity activity = AppStart.startActivity(SEARCH, "");
        EditText field = activity.findViewById(R.id.et_search_more);
        field.setText("  ");
        // With whitespace only, the right icon starts no search.
        activity.findViewById(R.id.iv_right).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Surrounding spaces are trimmed, so both the search and the history get "Ocean".
        field.setText(" Ocean ");
        // The keyboard's search action searches the same way.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertOpensResults(activity, "Ocean");
        assertEquals(Arrays.asList("Ocean"), store.getHistory());
    }

    @Test
    public void rightIconClearsTypedText() throws Exception {
        Activity activity = AppStart.startActivity(SEARCH, "");
        EditText field = activity.findViewById(R.id.et_search_more);
        field.setText("Rain");
        activity.findViewById(R.id.iv_right).performClick();
        // With text present, the right icon clears it and starts nothing.
        assertEquals("", field.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void historyShowsNewestFirstInAtMostTwoRows() throws Exception {
        for (int i = 0; i < 30; i++) {
            store.saveKeyword("keyword " + i);
        }
        // Saving "keyword 3" again makes it the newest of the 30 distinct keywords.
        store.saveKeyword("keyword 3");
        Activity activity = startWithHistory();
        ViewGroup rows = activity.findViewById(R.id.fl_search);
        // The history is laid out in two rows, however many keywords are stored.
        assertEquals(2, rows.getChildCount());
        List<String> shown = texts((ViewGroup) rows.getChildAt(0));
        shown.addAll(texts((ViewGroup) rows.getChildAt(1)));
        // 31 tags would mean the repeated keyword was listed twice.
        assertTrue(shown.size() < 31);
        // Newest first: the repeated "keyword 3", then 29 and 28.
        assertEquals(Arrays.asList("keyword 3", "keyword 29", "keyword 28"), shown.subList(0, 3));
    }

    @Test
    public void tappingAHistoryTagSearchesItAgainAsNewest() throws Exception {
        store.saveKeyword("Rain");
        store.saveKeyword("Neon");
        Activity activity = startWithHistory();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_search)).getChildAt(0);
        // The store holds [Rain, Neon] with the newest last; the row shows it reversed, Neon
        // first.
        assertEquals(Arrays.asList("Neon", "Rain"), texts(row));
        row.getChildAt(1).performClick();
        assertOpensResults(activity, "Rain");
        // Searching Rain again moves it to the end, newest, so the store now reads [Neon, Rain].
        assertEquals(Arrays.asList("Neon", "Rain"), store.getHistory());
    }

    @Test
    public void deletingTheHistoryAsksThenClearsIt() throws Exception {
        store.saveKeyword("Neon");
        Activity activity = startWithHistory();
        activity.findViewById(R.id.iv_search_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's title is the is_sure_delete text.
        assertEquals(activity.getString(R.string.is_sure_delete), shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog and keeps the history.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Neon"), store.getHistory());

        activity.findViewById(R.id.iv_search_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.getHistory().isEmpty());
        // Clearing the history also hides its section.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_history).getVisibility());
    }

    @Test
    public void adSlotStaysEmptyWithoutFill() throws Exception {
        Activity activity = AppStart.startActivity(SEARCH, "");
        ViewGroup ads = activity.findViewById(R.id.rl_ad_container);
        // Waiting for the hot chips gives the screen's startup loads time to finish before the ad
        // slot is checked.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.fl_search_hot)).getChildCount() > 0);
        assertEquals(0, ads.getChildCount());
        // With no ad filled, the container has no children and stays hidden.
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        Activity activity = AppStart.startActivity(SEARCH, "");
        activity.findViewById(R.id.iv_search_more_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeMovesARepeatedKeywordToTheEnd() {
        assertTrue(store.getHistory().isEmpty());
        store.saveKeyword("a");
        store.saveKeyword("b");
        // A repeated keyword is moved to the end rather than stored twice, so a, b, a leaves [b,
        // a].
        store.saveKeyword("a");
        // An empty keyword is not saved.
        store.saveKeyword("");
        assertEquals(Arrays.asList("b", "a"), store.getHistory());
        store.clearHistory();
        assertTrue(store.getHistory().isEmpty());
    }
}
