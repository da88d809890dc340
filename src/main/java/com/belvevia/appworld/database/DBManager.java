/*
 * Wraps the helper's feed table. open creates the DataBaseHelper and the writable handle that
 * fetch and insert use, so open must run before either of them; close releases the helper's
 * database.
 */
package com.belvevia.appworld.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes DataBaseHelper's feed table, where the home categories are cached.
 */
public class DBManager {

    private DataBaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * Returns this so a caller can write new DBManager(context).open().
     */
    public DBManager open() {
        dbHelper = new DataBaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Every row as _id, feedid, feed, positioned before the first row.
     */
    public Cursor fetch() {
        String[] columns = new String[]{DataBaseHelper._ID, DataBaseHelper.FEEDID, DataBaseHelper.FEED};
        // No selection or ordering, so rows come back in SQLite's storage order; the caller must
        // close the cursor.
        return database.query(DataBaseHelper.TABLE_NAME, columns, null, null, null, null, null);
    }

    public void close() {
        dbHelper.close();
    }

    public void insert(String feedId, String feed) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DataBaseHelper.FEEDID, feedId);
        contentValue.put(DataBaseHelper.FEED, feed);
        // insert returns the new row id or -1 on failure, and this method ignores it; nothing
        // stops a feedId being stored twice.
        database.insert(DataBaseHelper.TABLE_NAME, null, contentValue);
    }
}
