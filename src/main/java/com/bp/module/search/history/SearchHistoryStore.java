/*
 * Keeps search keywords as a most-recently-used list in a process-wide singleton. getInstance
 * creates the shared db helper from the application context on the first call and ignores later
 * contexts, so it must run before any other method. Every public method is synchronized, opens the
 * database and closes it before returning. Saving "cat", then "dog", then "cat" again leaves two
 * rows, dog and then cat, because the repeat gets a new, higher id.
 */
package com.bp.module.search.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    private SearchHistoryStore(){}

    private static SearchHistoryStore instance;
    private static SearchHistoryDbHelper dbHelper;

    public static synchronized SearchHistoryStore getInstance(Context context) {
        if(instance == null) {
            instance = new SearchHistoryStore();
            dbHelper = new SearchHistoryDbHelper(context.getApplicationContext());
        }

        return instance;
    }
    /**
     * Null or empty keywords are ignored.
     */
    public synchronized void saveKeyword(String keyword) {
        if(TextUtils.isEmpty(keyword)){
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("t_search_history", null, "keyWords = ?", new String[]{keyword}, null, null, null);
        ContentValues values = new ContentValues();
        values.put("keyWords", keyword);
        // An existing match is deleted and reinserted rather than updated, so no keyword is stored
        // twice and a repeated one moves to the newest id.
        if(cursor.getCount() > 0) {
            db.delete("t_search_history", "keyWords = ?", new String[]{keyword});
            db.insert("t_search_history", null, values);
        }else {
            db.insert("t_search_history", null, values);
        }
        cursor.close();
        db.close();
    }

    public synchronized void clearHistory() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("t_search_history", null, null, null, null, null, null);
        // The query only checks for rows; when there are any, every row is deleted.
        if(cursor.getCount() > 0) {
            db.delete("t_search_history", null, null);
        }
        cursor.close();
        db.close();
    }

    /**
     * Rows are read with no ordering clause. An empty table yields an empty list, never null.
     */
    public synchronized List<String> getHistory() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("t_search_history", null, null, null, null, null, null);
        List<String> keywords = new ArrayList<>();
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex("keyWords"));
                keywords.add(key);
            }
        }
        cursor.close();
        db.close();
        return keywords;
    }
}
