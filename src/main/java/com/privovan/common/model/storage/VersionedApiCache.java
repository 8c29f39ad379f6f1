/*
 * Caches one API response per entity type in the versioned_api SQLite table, storing the object as
 * Gson JSON bytes next to its version string. Callers must call open before read or write, because
 * both use the handle that open sets. open and close keep a count, so nested users share one
 * handle, which is closed only when the count returns to zero. read copies the stored version onto
 * the given entity and returns the decoded object, or null; write replaces any earlier row for the
 * same entity type.
 */
package com.privovan.common.model.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.privovan.common.model.entity.version.VersionedApiEntity;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class VersionedApiCache<T> implements VersionedApiStore<T> {

    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;
    private final String logTag = VersionedApiCache.class.getSimpleName();

    /**
     * Counts open calls minus close calls. The count, not the caller, decides when the handle is
     * obtained and when it is released.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private static final Gson gson = new Gson();

    /**
     * These are all four columns of the table. Only DATA_COL and VERSION_COL are read back.
     */
    private static final String[] projection = {
            VersionedApiDatabase.ID_COL,
            VersionedApiDatabase.DATA_COL,
            VersionedApiDatabase.ENTITY_COL,
            VersionedApiDatabase.VERSION_COL
    };

    /**
     * The application context goes to the shared helper, so every cache built this way uses the
     * same VersionedApiDatabase.
     */
    public VersionedApiCache(Context context) {
        this.dbHelper = VersionedApiDatabase.getInstance(context.getApplicationContext());
    }

    @Override
    public synchronized void open() {
        // Only the call that moves the count from 0 to 1 opens the database; later calls reuse the
        // same handle.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
    }

    @Override
    public synchronized void close() {
        // Only the call that brings the count back to 0 closes the handle.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Returns null when apiEntity is null, when no row matches, or when the query or decoding
     * throws; the exception is logged, not passed on. On success it also sets apiEntity's version
     * as a side effect. The finally block closes the cursor even on the early return.
     */
    @Override
    public T read(VersionedApiEntity apiEntity, Class<T> classOfT) {

        Cursor cursor = null;

        if(apiEntity != null) {
            Logger.debug(logTag, "api entity : " + apiEntity.getVersionEntityType());
            try {
                Logger.debug(logTag, "query triggered");
                // ENTITY_COL is the table's primary key, so the query matches at most one row and
                // moveToFirst is enough.
                cursor = database.query(VersionedApiDatabase.DB_TABLE, projection, VersionedApiDatabase.ENTITY_COL + "=?", new String[]{apiEntity.getVersionEntityType()}, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    Logger.debug(logTag, "query returned");
                    // The version is copied onto the entity before decoding, so it is set even if
                    // decoding then throws.
                    apiEntity.setVersion(cursor.getString(cursor.getColumnIndex(VersionedApiDatabase.VERSION_COL)));
                    T data = convertCursor(cursor, classOfT);
                    Logger.debug(logTag, "data converted");
                    return data;
                } else {
                    Logger.debug(logTag, "cursor null");
                }
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;
    }

    /**
     * Both the byte-to-String conversion here and getBytes in buildContentValues use the platform
     * default charset, so the stored bytes decode back to the JSON that was written.
     */
    private T convertCursor(Cursor cursor, Class<T> classOfT){

        byte[] blob = cursor.getBlob(cursor.getColumnIndex(VersionedApiDatabase.DATA_COL));
        String data = new String(blob);
        return gson.fromJson(data,classOfT);
    }

    /**
     * Rows whose entity type is null are skipped. Under CONFLICT_REPLACE, a row that already has
     * this entity type is deleted and the new one inserted, so each type keeps only its latest
     * data and version.
     */
    @Override
    public void write(VersionedApiEntity apiEntity, T data) {

        if(apiEntity.getVersionEntityType() != null) {
            ContentValues contentValues = buildContentValues(apiEntity, data);
            database.insertWithOnConflict(VersionedApiDatabase.DB_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private ContentValues buildContentValues(VersionedApiEntity apiEntity, T data) {
        String dataStr = gson.toJson(data);
        ContentValues contentValues = new ContentValues();
        // ID_COL gets SystemClock.currentThreadTimeMillis, the time the calling thread has run. It
        // is not the primary key, so equal values in different rows cause no conflict.
        contentValues.put(VersionedApiDatabase.ID_COL, SystemClock.currentThreadTimeMillis());
        contentValues.put(VersionedApiDatabase.ENTITY_COL,apiEntity.getVersionEntityType());
        contentValues.put(VersionedApiDatabase.DATA_COL, dataStr.getBytes());
        contentValues.put(VersionedApiDatabase.VERSION_COL, apiEntity.getVersion());
        return contentValues;
    }



}
