/*
 * Provides a process-wide DAO for the archive table that runs each query directly on the caller's
 * thread, with no background handler. The writable database is opened lazily and reused until it
 * is found closed. Rows are mapped to ArchiveStepMem through readMem and back through writeValues.
 * Rows that fail to parse are skipped rather than aborting the load.
 */
package com.privovan.home.model.internal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privovan.common.model.storage.PrivoVanDatabase;
import com.privovan.home.model.dao.ArchiveStepDao;
import com.privovan.home.model.entity.ArchiveStepMem;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

public class ArchiveStepDaoImpl implements ArchiveStepDao {

    private PrivoVanDatabase helper;
    private SQLiteDatabase database;
    private static ArchiveStepDao instance;

    private ArchiveStepDaoImpl() {
        this.helper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls build only one instance.
     */
    public static synchronized ArchiveStepDao getInstance() {
        if (instance == null) {
            instance = new ArchiveStepDaoImpl();
        }
        return instance;
    }

    private void openDatabase() {
        // Reopens only when no handle exists yet or the previous one was closed, so consecutive
        // calls share one connection.
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }

    @Override
    public ArrayList<ArchiveStepMem> loadArchivedSteps() {
        openDatabase();
        ArrayList<ArchiveStepMem> mems = new ArrayList<>();
        // Null selection and ordering: every row is returned, in whatever order SQLite yields.
        Cursor cursor = database.query(PrivoVanDatabase.archiveTable, null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ArchiveStepMem mem = readMem(cursor);
                // readMem returns null for a row it could not read; such rows are left out, so the
                // list can be shorter than the row count.
                if (mem != null) {
                    mems.add(mem);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return mems;
    }

    @Override
    public void saveArchivedStep(ArchiveStepMem mem) {
        openDatabase();
        ContentValues values = new ContentValues();
        writeValues(values, mem);
        // A row that clashes on a unique key is replaced instead of failing the insert.
        database.insertWithOnConflict(PrivoVanDatabase.archiveTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void clearArchivedSteps() {
        openDatabase();
        database.delete(PrivoVanDatabase.archiveTable, null, null);
    }

    private ArchiveStepMem readMem(Cursor cursor) {
        openDatabase();
        ArchiveStepMem mem = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                String id = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.archiveId));
                int state = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.archiveState));
                String units = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.archiveUnitIds));

                mem = new ArchiveStepMem(id);

                // Only a stored 1 counts as archived; 0 or any other value reads as false.
                mem.setArchived((state == 1) ? true : false);
                // Null or blank unit ids become an empty string, so callers never see null here.
                mem.setUnitIds(CommonUtils.isNullOrBlank(units) ? "" : units);
            } catch (Exception e) {
                Logger.logException(e);
                mem = null;
            }
        }
        return mem;
    }

    private void writeValues(ContentValues values, ArchiveStepMem mem) {
        values.put(PrivoVanDatabase.archiveId, mem.getId());
        values.put(PrivoVanDatabase.archiveState, mem.getArchived());
        values.put(PrivoVanDatabase.archiveUnitIds, mem.getUnitIds());
    }
}
