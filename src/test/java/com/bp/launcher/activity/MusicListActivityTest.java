/*
 * Drives the music picker over a content provider registered under MediaStore's authority, whose
 * every query returns the five rows built by songs(). The activity puts the songs it loads into
 * the static HomeActivity.songs, which titles() reads back. The first test checks that only music
 * rows are kept, in the provider's order, and that a second load replaces the list rather than
 * adding to it. It also checks that tapping a row returns that row's position as the activity
 * result. The second test denies the storage permission request and expects the picker to finish.
 */
package com.bp.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.AppStart;
import com.bp.Settle;
import com.bp.launcher.model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

/** The music picker as the app starts it, over a media provider's rows. */
@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {
    private static final String NAME = MusicListActivity.class.getName();

    /** MediaStore's answer: rows by title ascending, the last one not music. */
    static MatrixCursor songs() {
        // The column names follow MediaStore's audio columns; is_music is 1 for the first four
        // rows and 0 for "Ringtone".
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "title", "album", "album_id",
                "artist", "_data", "_display_name", "duration", "_size", "is_music"});
        // A case-sensitive sort would put "Beta" before "apple", so the expected list also shows
        // that no such re-sort takes place.
        String[] titles = {"9 Lives", "Alpha", "apple", "Beta", "Ringtone"};
        for (int i = 0; i < titles.length; i++) {
            // Row i gets id i, path /music/i, a duration of 61000 ms and a size of 100.
            rows.addRow(new Object[]{i, titles[i], "Album", 1, "Artist", "/music/" + i, titles[i], 61000, 100L, i < 4 ? 1 : 0});
        }
        return rows;
    }

    /** The device's media provider. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort, and builds a new cursor of the same
         * rows on each call.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return songs(); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads the static list the activity filled, so the result shows what the last load
        // delivered.
        for (Song song : HomeActivity.songs) {
            titles.add(song.title);
        }
        return titles;
    }

    @Test
    public void songsGroupedByLetterAndTapReturnsPosition() throws Exception {
        // Both storage permissions are granted before the start, so the activity can query without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider is registered before the activity starts, so its query resolves to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MusicListActivity activity = (MusicListActivity) AppStart.startActivity(NAME, "");
        Settle.until(() -> HomeActivity.songs.size() > 0);
        assertEquals(Arrays.asList("9 Lives", "Alpha", "apple", "Beta"), titles());

        // a second delivery (MediaStore changed) replaces the list instead of appending to it
        activity.onLoadFinished(null, songs());
        assertEquals(4, HomeActivity.songs.size());

        RecyclerView list = activity.findViewById(R.id.rv_music_list);
        // Idling the main looper lets the RecyclerView lay out its rows before a view holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Position 2 is "apple", the third music row.
        assertEquals(2, shadow.getResultIntent().getIntExtra("position", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStoragePermissionCloses() throws Exception {
        MusicListActivity activity = (MusicListActivity) AppStart.startActivity(NAME, "");
        // Nothing is granted in this test, so the activity asks at start; the last request
        // supplies the code and permission names, which are answered with denials.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
