/*
 * Persists avatar entries in the SQLite table whose name and columns AvatarDbHelper defines,
 * through one process-wide instance. Each public method first calls openDatabase, which gets a
 * writable handle on demand and reuses it while it stays open. save turns an entry into column
 * values and inserts it with the replace-on-conflict flag. getAll reads every row back into
 * entries, and clear deletes every row.
 */
package com.privovan.anim.model.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.model.entities.AvatarMemInfo;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

public class SqliteAvatarMemStore implements AvatarMemStore{
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AvatarMemStore instance;

    private AvatarDbHelper dbHelper;
    private SQLiteDatabase database;

    private SqliteAvatarMemStore() {
        // Takes the application context, so the helper is not bound to any activity.
        dbHelper = AvatarDbHelper.getHelper(CommonUtils.getApplication());
    }

    /**
     * The method itself is synchronized, so only one thread at a time can reach the creation step.
     */
    public static synchronized AvatarMemStore getInstance() {
        if (instance == null) {
            synchronized (SqliteAvatarMemStore.class) {
                if (instance == null) {
                    instance = new SqliteAvatarMemStore();
                }
            }
        }
        return instance;
    }

    private void openDatabase() {
        // Fetches a new handle when there is none yet or the last one was closed.
        if(database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    @Override
    public void clear() {
        openDatabase();
        // A null where clause deletes every row in the table.
        database.delete(AvatarDbHelper.tableName,null, null);
    }

    @Override
    public void save(AvatarMemInfo info) {
        openDatabase();
        ContentValues cv = toContentValues(info);
        database.insertWithOnConflict(AvatarDbHelper.tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public ArrayList<AvatarMemInfo> getAll() {
        ArrayList<AvatarMemInfo> result = new ArrayList<>();
        openDatabase();
        Cursor cursor = null;
        try {
            // All-null arguments select every column and every row, with no ordering.
            cursor = database.query(AvatarDbHelper.tableName, null, null, null, null, null, null);
            // moveToFirst returns false on an empty table, so an empty list comes back.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursorToInfo(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure while reading is logged, and the entries read so far are returned. This
            // includes an unknown event name in cursorToInfo.
            Logger.logException(e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    private AvatarMemInfo cursorToInfo(Cursor cursor) {
        String eventType = cursor.getString(cursor.getColumnIndex(AvatarDbHelper.colEventType));
        String title = cursor.getString(cursor.getColumnIndex(AvatarDbHelper.colTitle));
        String desc = cursor.getString(cursor.getColumnIndex(AvatarDbHelper.colDesc));
        String img = cursor.getString(cursor.getColumnIndex(AvatarDbHelper.colImgUrl));
        String subType = cursor.getString(cursor.getColumnIndex(AvatarDbHelper.colSubType));
        // valueOf needs the exact constant name that toContentValues stored. A null or unknown
        // stored value throws here, and getAll catches it.
        AvatarMemInfo memInfo = new AvatarMemInfo(AvatarEvent.valueOf(eventType), subType);
        // Null or blank text columns become empty strings, so entries read back never carry null
        // for title, description or image.
        title = CommonUtils.isNullOrBlank(title) ? "" : title;
        memInfo.setTitle(title);
        desc = CommonUtils.isNullOrBlank(desc) ? "" : desc;
        memInfo.setDesc(desc);
        img = CommonUtils.isNullOrBlank(img) ? "" : img;
        memInfo.setImgUrl(img);
        return memInfo;
    }

    private ContentValues toContentValues(AvatarMemInfo info) {
        ContentValues values = new ContentValues();
        values.put(AvatarDbHelper.colTitle, info.getTitle());
        values.put(AvatarDbHelper.colDesc, info.getDesc());
        values.put(AvatarDbHelper.colImgUrl, info.getImgUrl());
        values.put(AvatarDbHelper.colSubType, info.getSubType());
        // Stored as the enum constant name so that cursorToInfo can rebuild it with valueOf. A
        // null event type throws here.
        values.put(AvatarDbHelper.colEventType, info.getEventType().name());
        return values;
    }
}
