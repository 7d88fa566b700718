/*
 * Checks WallpaperLayoutManager's two preview modes: scene wallpapers (type 1) and looping video
 * wallpapers (type 3). setUp puts the surface in a bare activity and records each "load_sence"
 * broadcast as "code data" text, so a test can compare the sequence of codes and paths the surface
 * sends.
 */
package com.bp.module.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.bp.Settle;
import com.bumptech.glide.Glide;
import com.bp.video.JZMediaSystemFix;
import com.bp.video.JzvdStdAssert;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/** The gallery's preview surface: a 3D scene or a looping video, each ending its replace with "load_sence" 101. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperLayoutManagerTest {
    /**
     * Filled by the receiver on the main thread, in the order the broadcasts arrive.
     */
    private final List<String> sceneStates = new ArrayList<>();
    private WallpaperLayoutManager surface;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        surface = new WallpaperLayoutManager(activity);
        // The surface is built in code rather than inflated, so its inflate hook is called by hand
        // before it goes on screen.
        surface.onFinishInflate();
        activity.setContentView(surface);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sceneStates.add(intent.getIntExtra("code", 0) + " " + intent.getStringExtra("data"));
            }
        }, new IntentFilter("load_sence"));
    }

    /** Glide outlives the test's main looper. */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void aSceneIsReplacedBehindTheHiddenSurface() throws Exception {
        surface.showWallpaper(1, "http://127.0.0.1/img/wp/ocean.jpg", "/data/lwp/ocean.zip");
        // A scene replace sends two broadcasts, so the wait ends once both have arrived.
        Settle.until(() -> sceneStates.size() == 2);

        // Code 100 comes before 101, both carrying the scene file's path.
        assertEquals(List.of("100 /data/lwp/ocean.zip", "101 /data/lwp/ocean.zip"), sceneStates);
        // The surface stays invisible while the scene is replaced.
        assertEquals(View.INVISIBLE, surface.getVisibility());
        // The surface hands out the GL view of its cocosView.
        assertSame(surface.cocosView.getGlSurfaceView(), surface.getCocos2dxGLSurfaceView());
    }

    @Test
    public void aVideoLoopsAndItsStartEndsTheReplace() throws Exception {
        surface.showWallpaper(3, "http://127.0.0.1/img/wp/rain.jpg", "/data/lwp/rain.mp4");
        JzvdStdAssert player = surface.findViewById(R.id.jzvd_view);

        assertEquals(View.VISIBLE, surface.getVisibility());
        assertEquals(View.VISIBLE, surface.videoView.getVisibility());
        // The player plays the local video path, not the preview image URL.
        assertEquals("/data/lwp/rain.mp4", player.jzDataSource.getCurrentUrl());
        assertTrue(player.jzDataSource.looping);
        assertSame(JZMediaSystemFix.class, player.mediaInterfaceClass);

        // Entering the playing state is what sends the single 101 broadcast; no 100 comes before
        // it.
        player.onStatePlaying();
        Settle.until(() -> !sceneStates.isEmpty());
        assertEquals(List.of("101 /data/lwp/rain.mp4"), sceneStates);
    }
}
