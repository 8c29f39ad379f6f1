package com.ralnofen.notification.model.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the notification database and creates its one table.
 */
public class NotificationDatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_NOTIFICATIONS = "notifications";
    private static final String DATABASE_NAME = "notifications.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * not_id is the notification's unique id, so inserting the same notification again replaces
     * its row. not_data holds the model as JSON; the flags are 0/1.
     */
    private static final String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE " + TABLE_NOTIFICATIONS + " ("
            + "not_id INTEGER PRIMARY KEY, "
            + "not_data BLOB, "
            + "not_expiry_time INTEGER, "
            + "not_priority INTEGER, "
            + "not_section TEXT, "
            + "not_state INTEGER, "
            + "not_time_stamp INTEGER, "
            + "not_removed_from_tray INTEGER, "
            + "not_grouped INTEGER, "
            + "not_seen INTEGER)";

    private static NotificationDatabaseHelper instance;

    private NotificationDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized NotificationDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_NOTIFICATIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // one version so far
    }
}
