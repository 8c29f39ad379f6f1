/*
 * Defines the discussion board's SQLite database and creates its two tables on first open: one row
 * of like and flag values per content id, and bookmarked posts stored as text. Callers reach the
 * database through getWritableDatabase, either on the shared instance from getInstance or on a
 * helper of their own.
 */
package com.privovan.discussionboard.model.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private static volatile DbHelper instance;
    static String DB_NAME = "privovan.discuss";
    static int DB_VERSION = 1;
    static String TABLE_ACTIONS = "content_info";
    static String TABLE_BOOKMARKS = "content_bookmark";


    //common
    static String COL_ID = "col_id_auto";
    /**
     * Shared by both tables: it is the primary key of the actions table and a plain column in the
     * bookmarks table.
     */
    static String COL_CONTENT_ID = "content_id";

    //actions columns
    static String COL_LIKED = "content_liked";
    /**
     * Both flag columns hold 1 for true and 0 for false, as written by SqlActionStore.
     */
    static String COL_FLAGGED = "content_flagged";

    //bookmark columns
    static String COL_DATA = "content_data";


    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; IF NOT EXISTS keeps any table that
        // already exists.
        db.execSQL(buildCreateActionsSql());
        db.execSQL(buildCreateBookmarksSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private String buildCreateActionsSql() {
        // The content id is the primary key here, so a replace on conflict overwrites the row for
        // an id instead of adding a second one.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIONS + "("
                + COL_CONTENT_ID + " TEXT PRIMARY KEY,"
                + COL_LIKED + " INTEGER, "
                + COL_FLAGGED + " INTEGER)";
    }

    private String buildCreateBookmarksSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARKS + "("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_CONTENT_ID + " TEXT, "
                + COL_DATA + " TEXT"
                + ")";
    }


}
