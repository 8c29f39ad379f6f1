/*
 * Creates and opens the SQLite file that holds the agent's event queue. SQLiteOpenHelper calls
 * onCreate when the file is new and onUpgrade when DATABASE_VERSION is above the stored version.
 */
package com.melvilia.analytics.agent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The events_queue table behind SqliteEventDao: one row per event, QUEUED until a batch claims
 * it as IN_PROCESS under its batch_uuid.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * These are the only values written to the status column.
     */
    static final int STATUS_QUEUED = 0;
    static final int STATUS_IN_PROCESS = 1;

    private static final String DATABASE_NAME = "beacon_events.db";
    /**
     * Raising this makes onUpgrade run on the next open, which drops the table and loses every
     * stored event.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * batch_uuid is the one nullable column, so a row has no batch until it is claimed.
     * AUTOINCREMENT keeps row ids from being reused after deletes.
     */
    private static final String CREATE_TABLE = "CREATE TABLE events_queue ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "event_batch_blob BLOB NOT NULL, "
            + "status INTEGER NOT NULL, "
            + "insert_tmstmp INTEGER NOT NULL, "
            + "update_tmstmp INTEGER NOT NULL, "
            + "batch_uuid TEXT)";

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS events_queue");
        onCreate(db);
    }
}
