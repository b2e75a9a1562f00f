/*
 * Opens jsbc.db at schema version 1 and creates the single channel table on first open; onUpgrade
 * does nothing.
 */
package com.android.jsbcmasterapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The channel database: selected is "1" for a user channel, "0" for another channel. */
public class SQLHelper extends SQLiteOpenHelper {
    public SQLHelper(Context context) {
        super(context, "jsbc.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id grows with each insert, so ChannelManage sorts by it to get the saved order.
        db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY, id INTEGER, name TEXT, value TEXT, selected TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
