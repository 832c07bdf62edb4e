/*
 * Opens radio.db at schema version 1 and creates two tables: param for key/value settings and
 * chanson for the song history. getLink returns a writable database, which MyBddParam and
 * MyGestionChansonsITunes share.
 */
package com.selridex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: the stored parameters and the song history.
 */
public class MyBdd extends SQLiteOpenHelper {

    public MyBdd(Context context) {
        super(context, "radio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE param (cle TEXT PRIMARY KEY, valeur TEXT)");
        db.execSQL("CREATE TABLE chanson (id INTEGER PRIMARY KEY AUTOINCREMENT, titre TEXT, radio TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getLink() {
        return getWritableDatabase();
    }
}
