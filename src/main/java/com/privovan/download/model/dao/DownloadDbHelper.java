/*
 * Defines the SQLite database file and the one table that holds download records, and hands out
 * one shared helper so SqliteDownloadDao and any other caller open the same database. The
 * column-name fields are used both by onCreate to build the table and by the DAO to read and write
 * rows, so one set of names is shared.
 */
package com.privovan.download.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description : DB helper for downloads, used by SqliteDownloadDao.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    public static String databaseName = "privovan.files";
    public static String tableName = "file_downloads";
    public static int databaseVersion = 1;
    public static String columnFileId = "file_id";
    public static String columnFileType = "file_type";
    public static String columnLicense = "file_license";
    public static String columnDownload = "file_download";
    public static String columnReferenceId = "file_reference_id";
    public static String columnDownloadState = "file_download_state";
    public static String columnErrorReason = "file_download_error_reason";
    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully built
     * helper.
     */
    private static volatile DownloadDbHelper instance;

    public DownloadDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * The first check skips locking once the helper exists, and the second check inside the lock
     * stops two threads that both saw null from building two helpers. The context of the first
     * call is the one kept, and later contexts are ignored.
     */
    public static DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDbHelper.class) {
                if (instance == null) {
                    instance = new DownloadDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private String createTableSql() {
        // file_id is the primary key, which lets the DAO's CONFLICT_REPLACE insert overwrite the
        // row for an id already stored.
        return "CREATE TABLE IF NOT EXISTS " + tableName +
                "(" +
                columnFileId + " TEXT PRIMARY KEY NOT NULL," +
                columnFileType + " TEXT," +
                columnLicense + " TEXT," +
                columnDownload + " TEXT," +
                columnErrorReason + " INTEGER," +
                columnReferenceId + " INTEGER," +
                columnDownloadState + " TEXT)";
    }
}
