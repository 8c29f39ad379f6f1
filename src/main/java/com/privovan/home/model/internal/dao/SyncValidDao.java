/*
 * Keeps one validity record per syncable item (id, SyncType, expiry date and state) in the
 * validity table. Every call does its work on the calling thread and returns directly. fillValues
 * stores the type as its enum name and the date as a number, and readValid reverses both, so a
 * change on one side must be matched on the other.
 */
package com.privovan.home.model.internal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privovan.common.model.storage.PrivoVanDatabase;
import com.privovan.home.model.entity.SyncType;
import com.privovan.home.model.entity.SyncValidMem;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

public class SyncValidDao implements com.privovan.home.model.dao.SyncValidDao {

    /**
     * Created once by getInstance. The interface shares this class's simple name, hence the
     * qualified type.
     */
    private static com.privovan.home.model.dao.SyncValidDao instance;
    private PrivoVanDatabase dbHelper;
    private SQLiteDatabase database;

    private SyncValidDao() {
        this.dbHelper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());

    }

    public static synchronized com.privovan.home.model.dao.SyncValidDao getInstance() {
        if (instance == null) {
            instance = new SyncValidDao();
        }
        return instance;
    }

    private void openDatabase() {
        // Opens the handle lazily and again if it was closed. Every public method calls this
        // before touching the database.
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    @Override
    public ArrayList<SyncValidMem> loadAllSyncValid() {
        openDatabase();
        ArrayList<SyncValidMem> datas = new ArrayList<SyncValidMem>();
        // Reads every row, with no filter and no order.
        Cursor data = database.query(PrivoVanDatabase.syncableValidityTable, null, null, null, null, null, null);

        if (data != null && data.moveToFirst()) {
            do {
                SyncValidMem d = readValid(data);

                // Rows that readValid could not parse come back as null and are left out. An empty
                // table yields an empty list.
                if (d != null) {
                    datas.add(d);
                }

            } while (data.moveToNext());

            data.close();

        } else if (data != null) {
            data.close();
        }

        return datas;
    }

    @Override
    public void saveSyncValid(SyncValidMem d) {

        openDatabase();
        ContentValues values = new ContentValues();
        fillValues(values, d);
        // CONFLICT_REPLACE makes a save whose key clashes with a stored row overwrite that row
        // instead of failing.
        database.insertWithOnConflict(PrivoVanDatabase.syncableValidityTable, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

    }


    private void fillValues(ContentValues values, SyncValidMem d) {

        values.put(PrivoVanDatabase.syncableId, d.getId());
        values.put(PrivoVanDatabase.syncableType, d.getType().name());
        // The expiry date is put as a number and read back in readValid with getLong.
        values.put(PrivoVanDatabase.syncableDate, d.getExpDate());
        values.put(PrivoVanDatabase.syncableState, d.getState());

    }

    private SyncValidMem readValid(Cursor cursor) {

        openDatabase();
        SyncValidMem d = null;

        if (cursor != null && cursor.getCount() > 0) {

            try {
                final String id = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.syncableId));
                final String type = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.syncableType));
                final long date = cursor.getLong(cursor.getColumnIndex(PrivoVanDatabase.syncableDate));
                final int state = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.syncableState));

                // A null or unknown type name throws here, and the catch drops the record.
                SyncType st = SyncType.valueOf(type);

                d = new SyncValidMem(id, st);
                d.setExpDate(date);
                d.setState(state);

            } catch (Exception e) {
                Logger.logException(e);
                d = null;
            }

        }

        return d;
    }

    @Override
    public void clearSyncValid() {

        openDatabase();
        // Deletes every validity record.
        database.delete(PrivoVanDatabase.syncableValidityTable, null, null);

    }

    @Override
    public void deleteSyncValid(final String id) {
        openDatabase();
        final String whereClause = PrivoVanDatabase.syncableId + " =? ";
        database.delete(PrivoVanDatabase.syncableValidityTable, whereClause, new String[]{id});

    }
}
