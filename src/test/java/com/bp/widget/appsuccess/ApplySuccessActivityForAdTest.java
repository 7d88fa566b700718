/*
 * Starts the apply-result activity with an image URL from the local server and checks both ways it
 * applies a wallpaper. With the manufacturer Robolectric reports, the image ends up on the home
 * and lock wallpapers that WallpaperManagerShadow records, and the title shows success. With the
 * manufacturer set to Xiaomi, a MIUI wallpaper-detail intent that carries a FileProvider content
 * URI is started instead, and a cancelled answer shows failure.
 */
package com.bp.widget.appsuccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bp.AppStart;
import com.bp.Settle;
import com.bp.WallpaperManagerShadow;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import live.wallpaper.glittering.diamond.R;

/** The apply-result screen: the ROM's wallpaper picker where there is one, else WallpaperManager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperManagerShadow.class)
public class ApplySuccessActivityForAdTest {

    /** Glide outlives the test's main looper, and FileProvider keeps the test's file roots. */
    @After
    public void tearDown() {
        Glide.tearDown();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private Activity start(String imageUrl) {
        // fromLauncher is false in both tests; img_url is the only image source given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplySuccessActivityForAd.class)
                .putExtra("img_url", imageUrl).putExtra("fromLauncher", false);
        // setup() takes the activity through create, start and resume, so the apply starts before
        // any assert.
        return Robolectric.buildActivity(ApplySuccessActivityForAd.class, intent).setup().get();
    }

    @Test
    public void withoutAPickerTheWallpaperIsSetOnHomeAndLock() throws Exception {
        final Activity activity = start(AppStart.server() + "/img/wp/sky_full.jpg");
        final TextView title = activity.findViewById(R.id.text_hook_title);
        final String success = activity.getString(R.string.hint_set_wallpaper_success);
        // Waits until the title reads success; the assert below repeats the check so a timeout
        // fails with both texts shown.
        Settle.until(() -> success.contentEquals(title.getText()));

        assertEquals(success, title.getText().toString());
        assertNotNull(WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_LOCK));
        // Close finishes the activity with RESULT_OK.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void onMiuiTheSavedImageGoesToThePickerThroughTheFileProvider() throws Exception {
        // Build.MANUFACTURER is a static field, so the value is kept and restored in finally for
        // later tests.
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            final Activity activity = start(AppStart.server() + "/img/wp/neon.jpg");
            final ShadowActivity shadow = shadowOf(activity);
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // still returns it.
            Settle.until(() -> shadow.peekNextStartedActivity() != null);

            Intent picker = shadow.getNextStartedActivity();
            assertEquals("miui.intent.action.START_WALLPAPER_DETAIL", picker.getAction());
            assertEquals("content", picker.getData().getScheme());
            // The URI authority is the app package plus ".fileprovider", so the picker gets a
            // content URI rather than a file path.
            assertEquals("live.wallpaper.glittering.diamond.fileprovider", picker.getData().getAuthority());

            // The picker answers request 100.
            shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
            TextView title = activity.findViewById(R.id.text_hook_title);
            // A cancelled picker result turns the title to the failure text.
            assertEquals(activity.getString(R.string.hint_set_wallpaper_failure), title.getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
    }
}
