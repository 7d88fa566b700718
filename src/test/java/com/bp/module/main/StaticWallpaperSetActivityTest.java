/*
 * Opens StaticWallpaperSetActivity with a wallpaper image URL and taps the home option, then
 * checks that the screen finishes with RESULT_OK, the image file was saved, and only the system
 * wallpaper was set. WallpaperManagerShadow records what reaches WallpaperManager, and
 * Settle.until waits for the finish while the download runs.
 */
package com.bp.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

import com.bp.AppStart;
import com.bp.Settle;
import com.bp.WallpaperManagerShadow;
import com.bumptech.glide.Glide;
import com.quanotra.util.WallpaperHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import live.wallpaper.glittering.diamond.R;

/** Setting a static wallpaper from the set screen, as the gallery opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperManagerShadow.class)
public class StaticWallpaperSetActivityTest {

    /** Glide outlives the test's main looper. */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void homeDownloadsSavesAndSetsTheHomeWallpaper() throws Exception {
        String url = AppStart.server() + "/img/wp/neon_full.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaticWallpaperSetActivity.class)
                .putExtra("img_url", url).putExtra("fromLauncher", false);
        final Activity activity = Robolectric.buildActivity(StaticWallpaperSetActivity.class, intent).setup().get();

        activity.findViewById(R.id.ll_home).performClick();
        // Finishing is the signal that the download and set have ended.
        Settle.until(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved file's path comes from the URL through WallpaperHelper.
        assertTrue(new File(WallpaperHelper.getImageFilePath(url)).exists());
        assertNotNull(WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The home option sets FLAG_SYSTEM alone; the lock screen keeps no bitmap.
        assertNull(WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_LOCK));
    }
}
