package com.ixnevio.gamecenter.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The hot-update database: table "list" holds the file -> hash of the updated files, "list2" that of
 * the unpacked zip packages.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ixnevio.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists list (file TEXT, hash TEXT)");
        db.execSQL("create table if not exists list2 (file TEXT, hash TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
