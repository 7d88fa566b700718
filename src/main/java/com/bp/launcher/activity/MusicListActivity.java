/*
 * Lists the device's music files grouped by sort letter, with a side bar that jumps to a letter,
 * and returns the tapped song's position to the caller. On Android M and later, storage
 * permissions are requested first, and the list is set up once they are available. A CursorLoader
 * queries the media store sorted by title. onLoadFinished turns each music row into a Song, groups
 * the songs by letter, and writes them in letter order into the shared HomeActivity.songs list,
 * which the adapter reads directly. The start position of each letter is kept for the side bar.
 */
package com.bp.launcher.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.util.SortKeyUtil;
import com.bp.launcher.util.TimeFormatter;
import com.bp.launcher.model.Song;
import com.bp.launcher.widget.DividerLinearItemDecorationTopAndBottom;
import com.bp.launcher.widget.LetterSideBar;
import com.quanotra.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

public class MusicListActivity extends LauncherBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private RecyclerView recyclerView;
    private LetterSideBar letterSideBar;
    private LinearLayoutManager layoutManager;
    private SongAdapter songAdapter;
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * onLoadFinished reads columns by their index in this array, so the order must stay as marked.
     */
    private final String[] songColumns = {
            MediaStore.Audio.Media._ID, //0
            MediaStore.Audio.Media.TITLE,//1
            MediaStore.Audio.Media.ALBUM,//2
            MediaStore.Audio.Media.ALBUM_ID,//3
            MediaStore.Audio.Media.ARTIST,//4
            MediaStore.Audio.Media.DATA,//5
            MediaStore.Audio.Media.DISPLAY_NAME,//6
            MediaStore.Audio.Media.DURATION,//7
            MediaStore.Audio.Media.SIZE,//8
            MediaStore.Audio.Media.IS_MUSIC//9  是否为音乐
    };
    /**
     * Holds the songs for each letter while a cursor is read.
     */
    private HashMap<String, List<Song>> songsByLetter = new HashMap<>();
    /**
     * Maps each letter to the index of its first song in HomeActivity.songs.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    private List<String> letters = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        setStatusBarColor(R.color.music_list_bg, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when neither permission is granted; if either one is
            // granted, the list is set up directly.
            if (ContextCompat.checkSelfPermission(this,
                    permissions[0])
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            permissions[1])
                            != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            } else {
                setupList();
            }
        } else {
            setupList();
        }
    }

    /**
     * Starts the loader with id 0 and wires up the list, layout manager, dividers and letter side
     * bar; the loaded songs reach the adapter through onLoadFinished.
     */
    private void setupList() {
        getSupportLoaderManager().initLoader(0, null, this);
        recyclerView = findViewById(R.id.rv_music_list);
        songAdapter = new SongAdapter();
        recyclerView.setAdapter(songAdapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerLinearItemDecorationTopAndBottom());
        letterSideBar = findViewById(R.id.music_letterbar);
        letterSideBar.setOnLetterTouchListener(new LetterSideBar.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(CharSequence letter, boolean touch, int index) {
                // A letter with no songs gives -1, and the touch is ignored. Otherwise the
                // letter's first song is scrolled to the top of the list, and any exception from
                // the scroll is ignored.
                int positionForLetter = songAdapter.getPositionForLetter(letter.toString().trim());
                if (positionForLetter >= 0) {
                    try {
                        layoutManager.scrollToPositionWithOffset(positionForLetter, 0);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
        /**
         * Returns the first index of the letter in HomeActivity.songs, or -1 when no song has that
         * letter.
         */
        public int getPositionForLetter(String letter) {
            if (null != letterPositions && letterPositions.containsKey(letter)) {
                return letterPositions.get(letter);
            }
            return -1;
        }

        class SongViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView albumView;
            TextView durationView;

            public SongViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_tv_music_title);
                albumView = itemView.findViewById(R.id.item_tv_music_album);
                durationView = itemView.findViewById(R.id.item_tv_music_time);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull SongViewHolder holder, final int position) {
            // Rows come straight from the shared HomeActivity.songs list that onLoadFinished
            // fills.
            Song song = HomeActivity.songs.get(position);
            holder.titleView.setText(song.title);
            holder.albumView.setText(song.album);
            holder.durationView.setText(TimeFormatter.formatDuration(song.duration));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result carries the row's index in HomeActivity.songs under "position",
                    // so the caller reads the song from that same list.
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    closeActivity();
                }
            });
        }


        @NonNull
        @Override
        public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
            return new SongViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return HomeActivity.songs.size();
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Queries all external audio with the columns above, with no selection, sorted by title
        // ascending.
        return new CursorLoader(MusicListActivity.this,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songColumns,
                null,
                null,
                songColumns[1] + " ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (null != data) {
            Logger.info("load data size = " + data.getCount());
            // An empty cursor returns before anything is cleared, so HomeActivity.songs keeps its
            // previous contents and no toast is shown.
            if (data.getCount() <= 0) {
                return;
            }
            songsByLetter.clear();
            letterPositions.clear();
            data.moveToFirst();
            do {
                // Rows whose IS_MUSIC value is 0 are skipped.
                if (0 != data.getInt(data.getColumnIndex(songColumns[9]))) {
                    Song song = new Song();
                    song.id = data.getInt(data.getColumnIndex(songColumns[0]));
                    song.title = data.getString(data.getColumnIndex(songColumns[1]));
                    song.album = data.getString(data.getColumnIndex(songColumns[2]));
                    song.album_id = data.getInt(data.getColumnIndex(songColumns[3]));
                    song.artist = data.getString(data.getColumnIndex(songColumns[4]));
                    song.url = data.getString(data.getColumnIndex(songColumns[5]));
                    song.display_name = data.getString(data.getColumnIndex(songColumns[6]));
                    song.duration = data.getInt(data.getColumnIndex(songColumns[7]));
                    song.size = data.getLong(data.getColumnIndex(songColumns[8]));

                    // Within each letter group, songs keep the cursor's title order.
                    String letter = SortKeyUtil.getSortLetter(song.title);
                    if (songsByLetter.containsKey(letter)) {
                        List<Song> songList = songsByLetter.get(letter);
                        if (songList != null)
                            songList.add(song);
                    } else {
                        List<Song> songList = new ArrayList<>();
                        songList.add(song);
                        songsByLetter.put(letter, songList);
                    }

                }
            } while (data.moveToNext());

            // Letters are sorted as strings, and songs are copied group by group. For example,
            // groups A with 3 songs, B with 2 and D with 4 give positions A 0, B 3 and D 5.
            letters.clear();
            for (String letter : songsByLetter.keySet()) {
                letters.add(letter);
            }
            Collections.sort(letters);

            int size = 0;
            HomeActivity.songs.clear();
            for (String letter : letters) {
                List<Song> songList = songsByLetter.get(letter);
                if (songList != null) {
                    HomeActivity.songs.addAll(songList);
                    //为字母保持相应位置，在下一次滑动时方便定位
                    letterPositions.put(letter, size);
                    size += songList.size();
                }
            }

            // The list can be empty even when the cursor has rows, if none of them is marked as
            // music.
            if (HomeActivity.songs.size() == 0) {
                Toast.makeText(MusicListActivity.this, "No Songs", Toast.LENGTH_LONG).show();
            }
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The songs were copied out of the cursor, so nothing here holds it.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for the read permission, decides; a denial or another request
        // code closes the screen.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupList();
        } else {
            closeActivity();
        }
    }
}
