/*
 * Keeps sync progress records in their own SQLite table; each record holds an id, a current index
 * and a SyncType. Every method runs synchronously on the calling thread and returns its result
 * directly. saveSyncProgress writes through fillValues, and loadAllSyncProgress reads back through
 * readProgress, which rebuilds the type from the enum name that fillValues stored.
 */
package com.privovan.home.model.internal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privovan.common.model.storage.PrivoVanDatabase;
import com.privovan.home.model.entity.SyncProgressMem;
import com.privovan.home.model.entity.SyncType;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

public class SyncProgressDao implements com.privovan.home.model.dao.SyncProgressDao {

    /**
     * The single shared instance handed out by getInstance. The interface has the same simple name
     * as this class, so its fully qualified name is needed.
     */
    private static com.privovan.home.model.dao.SyncProgressDao instance;
    private PrivoVanDatabase dbHelper;
    private SQLiteDatabase database;

    private SyncProgressDao() {
        this.dbHelper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());

    }

    /**
     * Synchronized so that concurrent first calls still produce one instance.
     */
    public static synchronized com.privovan.home.model.dao.SyncProgressDao getInstance() {
        if (instance == null) {
            instance = new SyncProgressDao();
        }
        return instance;
    }

    private void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    @Override
    public ArrayList<SyncProgressMem> loadAllSyncProgress() {
        openDatabase();
        ArrayList<SyncProgressMem> syncProgressList = new ArrayList<SyncProgressMem>();
        // No selection or order is given, so every row comes back in whatever order SQLite returns
        // them.
        Cursor data = database.query(PrivoVanDatabase.syncableProgressTable, null, null, null, null, null, null);

        if (data != null && data.moveToFirst()) {
            do {
                SyncProgressMem syncProgress = readProgress(data);

                // Rows that readProgress cannot rebuild are skipped, so the list can be shorter
                // than the row count. The list is empty when the table is.
                if (syncProgress != null) {
                    syncProgressList.add(syncProgress);
                }

            } while (data.moveToNext());

            data.close();

        } else if (data != null) {
            data.close();
        }

        return syncProgressList;
    }

    @Override
    public void saveSyncProgress(SyncProgressMem syncProgress) {

        openDatabase();
        ContentValues values = new ContentValues();
        fillValues(values, syncProgress);
        // A row that clashes with a stored one on a unique or primary key replaces it instead of
        // the insert failing.
        database.insertWithOnConflict(PrivoVanDatabase.syncableProgressTable, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

    }


    private void fillValues(ContentValues values, SyncProgressMem syncProgress) {

        values.put(PrivoVanDatabase.syncableId, syncProgress.getId());
        values.put(PrivoVanDatabase.syncableCurIndex, syncProgress.getCurrentIndex());
        // Stores the enum constant's name, so readProgress can turn it back into the constant with
        // SyncType.valueOf.
        values.put(PrivoVanDatabase.syncableType, syncProgress.getType().name());

    }

    private SyncProgressMem readProgress(Cursor cursor) {

        openDatabase();
        SyncProgressMem syncProgress = null;

        if (cursor != null && cursor.getCount() > 0) {

            try {
                final String id = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.syncableId));
                final int curIndex = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.syncableCurIndex));
                final String type = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.syncableType));

                // valueOf throws for a null name or one that matches no constant; the catch below
                // then logs it and drops the row.
                SyncType syncType = SyncType.valueOf(type);

                syncProgress = new SyncProgressMem(id);
                syncProgress.setType(syncType);
                syncProgress.setCurrentIndex(curIndex);

            } catch (Exception e) {
                Logger.logException(e);
                syncProgress = null;
            }

        }

        return syncProgress;
    }

    @Override
    public void clearSyncProgress() {

        openDatabase();
        database.delete(PrivoVanDatabase.syncableProgressTable, null, null);

    }

    @Override
    public void deleteSyncProgress(final String id) {
        openDatabase();
        final String whereClause = PrivoVanDatabase.syncableId + " =? ";
        // Only rows whose id equals the argument are deleted; an unknown id deletes nothing.
        database.delete(PrivoVanDatabase.syncableProgressTable, whereClause, new String[]{id});

    }
}
