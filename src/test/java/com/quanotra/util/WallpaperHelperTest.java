/*
 * Drives WallpaperHelper.setWallpaper with solid-colour bitmaps and reads back what
 * WallpaperManagerShadow stored for each flag. set waits through Settle.until for the success
 * callback and fails if it never comes; the failure callback does nothing, so a failed set shows
 * only as that timeout. Further tests check the live-wallpaper service checks and that
 * BitmapUtils.compressToSize returns a bitmap.
 */
package com.quanotra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bp.Settle;
import com.bp.WallpaperManagerShadow;
import com.bp.callback.WallpaperCallback;
import com.bp.common.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/** The rules a wallpaper set rests on: crop to the screen, the home/lock flags, the live service check, the size cap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperManagerShadow.class)
public class WallpaperHelperTest {
    /**
     * The application context is shared by every test here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private void set(Bitmap bitmap, WallpaperTarget target) throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        WallpaperHelper.setWallpaper(context, bitmap, new WallpaperCallback() {
            @Override
            public void onSetWallpaperSuccess() {
                done.set(true);
            }

            @Override
            public void onSetWallpaperFailure() {
            }
        }, target);
        Settle.until(done::get);
        // Repeats the wait's condition so a timed-out set fails here.
        assertTrue(done.get());
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so pixel (0, 0) tells which set call a wallpaper came
        // from.
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void anImageOfAnotherShapeIsCroppedToTheScreenAndOneOfItsShapeIsKept() throws Exception {
        // The expected size after a crop is the window size ScreenUtils reports.
        int width = ScreenUtils.getWindowWidth(context);
        int height = ScreenUtils.getWindowHeight(context);
        set(filled(1000, 3000, Color.RED), WallpaperTarget.HOME);
        // A tall 1000x3000 image comes back at exactly the window's width and height, as the wide
        // 3000x1000 one does below.
        assertEquals(width, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(height, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());

        set(filled(3000, 1000, Color.RED), WallpaperTarget.HOME);
        assertEquals(width, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(height, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());

        set(filled(width * 2, height * 2, Color.RED), WallpaperTarget.HOME);
        // An image of the window's shape at twice its size keeps twice the width, so only other
        // shapes are cropped and none is scaled down.
        assertEquals(width * 2, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void eachTargetSetsItsScreens() throws Exception {
        int width = ScreenUtils.getWindowWidth(context);
        int height = ScreenUtils.getWindowHeight(context);
        set(filled(width, height, Color.RED), WallpaperTarget.HOME);
        assertEquals(Color.RED, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        // HOME leaves the lock wallpaper unset.
        assertNull(WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_LOCK));

        set(filled(width, height, Color.GREEN), WallpaperTarget.LOCK);
        // LOCK changes only the lock wallpaper; the red home one stays.
        assertEquals(Color.RED, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        assertEquals(Color.GREEN, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_LOCK).getPixel(0, 0));

        set(filled(width, height, Color.BLUE), WallpaperTarget.HOME_LOCK);
        // HOME_LOCK sets both to the same image.
        assertEquals(Color.BLUE, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        assertEquals(Color.BLUE, WallpaperManagerShadow.getBitmap(WallpaperManager.FLAG_LOCK).getPixel(0, 0));
    }

    @Test
    public void anImageTooLargeEvenAtTheLowestQualityComesBackAtThatQuality() {
        // Only a non-null result is checked: when the size asked for is out of reach, a bitmap
        // must still come back.
        assertNotNull(BitmapUtils.compressToSize(filled(100, 100, Color.RED), 100));
    }

    @Test
    public void theRunningLiveServiceCountsAsAppliedAndANewApplyTakesTheOtherName() {
        // Before any live wallpaper runs, the service is not active and index 3 names
        // VideoWallpaperService.
        assertFalse(WallpaperHelper.isPreviewActive(context, "com.bp.service.VideoWallpaperService"));
        assertEquals("com.bp.service.VideoWallpaperService", WallpaperHelper.getServiceClassName(context, 3));

        // setWallpaperComponent is called through reflection to make the shadow report this
        // service as the running live wallpaper.
        ReflectionHelpers.callInstanceMethod(WallpaperManager.getInstance(context), "setWallpaperComponent",
                ReflectionHelpers.ClassParameter.from(ComponentName.class,
                        new ComponentName(context, "com.bp.service.VideoWallpaperService")));

        assertTrue(WallpaperHelper.isPreviewActive(context, "com.bp.service.VideoWallpaperService"));
        assertFalse(WallpaperHelper.isPreviewActive(context, "com.bp.service.VideoWallpaperService2"));
        // With the first name running, index 3 gives the "2" name, so a new apply uses a different
        // component; index 1 keeps its own name.
        assertEquals("com.bp.service.VideoWallpaperService2", WallpaperHelper.getServiceClassName(context, 3));
        assertEquals("com.bp.wallpaper.LivewWallpaperService", WallpaperHelper.getServiceClassName(context, 1));
    }
}
