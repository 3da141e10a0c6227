/*
 * Keeps a local SQLite log in the database file tpush.db, at schema version 3, with one table
 * tbLog. Each row holds a method name, a timestamp string and a JSON payload. Each with() call
 * builds a fresh helper, and insert() opens the database, writes one row and closes it.
 */
package com.lanbelix.tpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TPushDB extends SQLiteOpenHelper {

    Context context;

    public TPushDB(Context context) {
        super(context ,"tpush.db", null, 3);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS tbLog(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, method TEXT, date TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops tbLog, so every logged row is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS tbLog");
        onCreate(db);
    }

    public static TPushDB with(Context context) {
        return new TPushDB(context);
    }

    public void insert(String method, String json) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("method", method);
            // The stored date is now plus 1800000 ms, which is 30 minutes ahead, formatted in
            // local time.
            contentValues.put("date", Utils.getDateTime(1800000));
            contentValues.put("json", json);
            db.insert("tbLog", null, contentValues);
        } catch(Exception e) {

        }
        db.close();

    }

}
