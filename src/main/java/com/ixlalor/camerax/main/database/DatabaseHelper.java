/*
 * Stores favourite filters in one SQLite table through a single shared helper. getInstance creates
 * the helper once from the application context, onCreate builds filter_table when the database is
 * first opened, and saveFavoriteFilters rewrites the whole table. The rewrite runs inside one
 * transaction, so an exception before setTransactionSuccessful also rolls back the delete and
 * leaves the previous rows in place.
 */
package com.ixlalor.camerax.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Keeps the favourite filters: filter_table holds one row per favourite, its filter type name
 * and its display name. The start-up job reads it back into the filter list.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "filter.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads cannot each create a helper. Only the application context
     * is kept, so the singleton does not hold on to the caller's context.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE filter_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, filter_type_name TEXT, filter_favorite_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces the stored favourites, in the order given. */
    public void saveFavoriteFilters(List<String> typeNames, List<String> favoriteNames) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("filter_table", null, null);
            // Pairs the two lists by index and stops at the shorter one. With 3 type names and 2
            // favourite names, only 2 rows are written and the third type name is dropped. Empty
            // lists leave the table empty.
            for (int i = 0; i < typeNames.size() && i < favoriteNames.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("filter_type_name", typeNames.get(i));
                values.put("filter_favorite_name", favoriteNames.get(i));
                db.insert("filter_table", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
