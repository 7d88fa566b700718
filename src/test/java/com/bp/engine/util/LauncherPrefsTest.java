/*
 * Checks the LauncherPrefs singleton: with nothing saved, getMinibarItems returns all of
 * MinibarItems.allItems, and after saving the names "THEMES" and "APPS" it returns only those two
 * entries in the saved order.
 */
package com.bp.engine.util;

import static org.junit.Assert.assertEquals;

import com.bp.launcher.util.MinibarItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The minibar entries the edit screen saves come back enabled and in the dragged order. */
@RunWith(RobolectricTestRunner.class)
public class LauncherPrefsTest {

    @Test
    public void minibarItemsComeBackInSavedOrder() {
        LauncherPrefs prefs = LauncherPrefs.getInstance();
        assertEquals(MinibarItems.allItems, prefs.getMinibarItems());
        prefs.setMinibarItems(new ArrayList<>(Arrays.asList("THEMES", "APPS")));
        // "THEMES" is element 2 of allItems and "APPS" element 0; they come back in the order they
        // were saved, not in list order.
        assertEquals(Arrays.asList(MinibarItems.allItems.get(2), MinibarItems.allItems.get(0)), prefs.getMinibarItems());
    }
}
