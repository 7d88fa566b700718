/*
 * Checks that the minibar editor persists its choices through LauncherPrefs. The enable switch
 * writes its value at once, while the checked entries and their dragged order are written only
 * when the activity pauses. saved() reads the stored items back as Action ids, so the tests can
 * compare them with plain lists. The second test seeds prefs with Action names before starting,
 * then checks that the editor writes the same order back on pause.
 */
package com.bp.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bp.AppStart;
import com.bp.engine.util.LauncherPrefs;
import com.bp.launcher.util.MinibarItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/** The minibar editor as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MinibarEditActivityTest {

    /**
     * Returns the Action id of each stored minibar item, in stored order.
     */
    private static List<MinibarItems.Action> saved() {
        List<MinibarItems.Action> ids = new ArrayList<>();
        for (MinibarItems.MinibarItem item : LauncherPrefs.getInstance().getMinibarItems()) {
            ids.add(item.id);
        }
        return ids;
    }

    @Test
    public void switchSavedAtOnceAndCheckedEntriesSavedInDraggedOrderOnPause() throws Exception {
        MinibarEditActivity activity = (MinibarEditActivity) AppStart.startActivity(MinibarEditActivity.class.getName(), "");
        SwitchCompat enable = activity.findViewById(R.id.enableSwitch);
        enable.performClick();
        // The switch starts on; one click already stores false, with no pause needed.
        assertFalse(LauncherPrefs.getInstance().isMinibarEnabled());

        // uncheck the third row (THEMES), drag the first entry below the second, then rebind all
        // rows: the rebind must not change any entry's check
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb)).performClick();
        // Moves entry 0 below entry 1; the call returns true when the move is taken.
        assertEquals(true, activity.itemTouchOnMove(0, 1));
        // Rebinding every row confirms that each check state comes from the entries and not from
        // recycled row views.
        list.getAdapter().notifyDataSetChanged();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Pausing is what saves the list: the first two entries come out swapped by the drag, and
        // the unchecked THEMES is absent.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertEquals(java.util.Arrays.asList(MinibarItems.Action.SEARCH, MinibarItems.Action.APPS,
                MinibarItems.Action.WIDGETS), saved());
    }

    @Test
    public void reopenedEditorKeepsTheSavedOrder() throws Exception {
        // Stored as Action names, with THEMES ahead of APPS.
        LauncherPrefs.getInstance().setMinibarItems(new ArrayList<>(java.util.Arrays.asList("THEMES", "APPS")));
        MinibarEditActivity activity = (MinibarEditActivity) AppStart.startActivity(MinibarEditActivity.class.getName(), "");
        // Pausing right away rewrites the list from the editor's own state, so a matching result
        // shows that the editor loaded the saved order rather than a default one.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertEquals(java.util.Arrays.asList(MinibarItems.Action.THEMES, MinibarItems.Action.APPS), saved());
    }
}
