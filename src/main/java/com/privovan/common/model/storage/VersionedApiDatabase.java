/*
 * Provides the single SQLite helper behind the versioned API cache. Its one table is keyed by
 * entity type and holds an integer id, a data blob and the version string. onCreate builds the
 * table the first time the database is opened, and onUpgrade does nothing at database version 1.
 */
package com.privovan.common.model.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VersionedApiDatabase extends SQLiteOpenHelper {

    private static volatile VersionedApiDatabase instance;
    public static final String ID_COL = "_id";
    public static final String ENTITY_COL = "entity_type";
    public static final String DATA_COL = "data";
    public static final String VERSION_COL = "version_api_id";

    public static final String DB_TABLE = "versioned_api";
    public static String databaseName = "privovan.versionapi";
    public static int databaseVersion = 1;

    private VersionedApiDatabase(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Uses the same double-checked locking as the other helper. The first context passed is kept,
     * and the database is opened only when getWritableDatabase is first called.
     */
    public static VersionedApiDatabase getInstance(Context context) {

        if (instance == null) {
            synchronized (VersionedApiDatabase.class) {
                if (instance == null) {
                    instance = new VersionedApiDatabase(context);
                }
            }
        }


        return instance;
    }

    /**
     * The PRIMARY KEY on entity_type is what makes the cache's CONFLICT_REPLACE writes overwrite
     * an entity's earlier row instead of adding another.
     */
    public static String createTableSql() {
        return "create table IF NOT EXISTS " + DB_TABLE + "("
                + ENTITY_COL + " TEXT PRIMARY KEY NOT NULL,"
                + ID_COL + " INTEGER,"
                + DATA_COL + " BLOB,"
                + VERSION_COL + " TEXT"
                + ")";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql());
    }

    /**
     * Empty at version 1. Any raise of databaseVersion needs matching upgrade steps added here, or
     * existing devices keep the old table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
