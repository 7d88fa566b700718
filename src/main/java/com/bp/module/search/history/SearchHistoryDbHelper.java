/*
 * Opens a SQLite database holding one search history table, whose autoincrement id records
 * insertion order. onUpgrade is empty, so raising the version leaves existing tables as they are.
 */
package com.bp.module.search.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDbHelper extends SQLiteOpenHelper {

    public SearchHistoryDbHelper(Context context) {
        super(context, "bp_launcher_new.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table t_search_history" + "(id integer primary key autoincrement, keyWords text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
