/*
 * Opens a local SQLite database "APPWORLD.DB" holding one table, APPWORLDFEED. Its rows have an
 * auto-incrementing _id, a required feedid text and an optional feed text, and the public column
 * constants let other code query it. SQLiteOpenHelper calls onCreate when the file is first
 * created, and onUpgrade when DB_VERSION rises above the stored version.
 */
package com.belvevia.appworld.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String _ID = "_id";
    public static final String FEEDID = "feedid";
    public static final String FEED = "feed";
    public static final String TABLE_NAME = "APPWORLDFEED";

    static final String DB_NAME = "APPWORLD.DB";
    static final int DB_VERSION = 1;

    private static final String CREATE_TABLE = "create table "+TABLE_NAME+"("+_ID
            +" INTEGER PRIMARY KEY AUTOINCREMENT, "+FEEDID+" TEXT NOT NULL, "+FEED+" TEXT);";


    public DataBaseHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored row: the table is dropped and rebuilt empty with the new
        // schema.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        onCreate(db);
    }
}
