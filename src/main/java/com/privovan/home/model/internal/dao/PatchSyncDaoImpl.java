/*
 * Provides a process-wide DAO for patch sync version records that runs every query on one
 * HandlerThread named patch_syn_version. Load, save, clear and delete each post a job and return
 * immediately. Jobs run in posting order, so a delete followed by a load sees the delete. Results
 * reach the listener on the background thread. readMem and writeValues map rows to PatchSyncMem
 * and back, covering the patch id, server id and both version numbers.
 */
package com.privovan.home.model.internal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.privovan.common.model.storage.PrivoVanDatabase;
import com.privovan.home.model.dao.PatchSyncDao;
import com.privovan.home.model.entity.patch.PatchSyncMem;
import com.privovan.home.model.manager.PatchSyncListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

public class PatchSyncDaoImpl implements PatchSyncDao {

    private PrivoVanDatabase helper;
    private final Handler handler;
    private final HandlerThread dbThread;
    private final String threadName = "patch_syn_version";
    private SQLiteDatabase database;
    private static PatchSyncDao instance;

    private PatchSyncDaoImpl() {
        helper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());

        // Background Thread creation
        dbThread = new HandlerThread(threadName);
        dbThread.start();
        handler = new Handler(dbThread.getLooper());
    }

    /**
     * Lazy singleton; synchronized so only one instance, and so only one database thread, is
     * created.
     */
    public static synchronized PatchSyncDao getInstance() {
        if (instance == null) {
            instance = new PatchSyncDaoImpl();
        }
        return instance;
    }

    @Override
    public void loadPatchSync(final PatchSyncListener listener) {
        // Both branches call the listener, so an empty table or a null cursor yields an empty
        // list, never null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                ArrayList<PatchSyncMem> list = new ArrayList<>();
                Cursor cursor = database.query(PrivoVanDatabase.patchSyncTable, null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PatchSyncMem mem = readMem(cursor);
                        if (mem != null) {
                            // Rows that fail to parse are skipped; with three rows and one bad,
                            // the listener gets two.
                            list.add(mem);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                    listener.onPatchSyncLoaded(list);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    listener.onPatchSyncLoaded(list);
                }
            }
        });
    }

    @Override
    public void savePatchSync(final PatchSyncMem mem) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                //Blocking call
                openDatabase();
                ContentValues values = new ContentValues();
                writeValues(values, mem);
                // A record that clashes on a unique key overwrites the earlier versions for that
                // patch.
                database.insertWithOnConflict(PrivoVanDatabase.patchSyncTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    @Override
    public void clearPatchSync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Null where-clause empties the whole patch sync table.
                openDatabase();
                database.delete(PrivoVanDatabase.patchSyncTable, null, null);
            }
        });
    }

    @Override
    public void deletePatchSync(final String id) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                String id_validator = PrivoVanDatabase.patchSyncId + " =? ";
                // Deletes only the rows whose patchSyncId matches; an unknown id deletes nothing.
                database.delete(PrivoVanDatabase.patchSyncTable, id_validator, new String[]{id});
            }
        });

    }

    private void writeValues(ContentValues values, PatchSyncMem mem) {
        values.put(PrivoVanDatabase.patchSyncId, mem.getPatch_id());
        values.put(PrivoVanDatabase.patchServerId, mem.getServerId());
        // Client and server versions are stored as separate columns and read back with getLong.
        values.put(PrivoVanDatabase.patchSyncCVersion, mem.getC_Version());
        values.put(PrivoVanDatabase.patchSyncSVersion, mem.getS_Version());
    }

    private PatchSyncMem readMem(Cursor cursor) {
        openDatabase();
        PatchSyncMem mem = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                String patch_id = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.patchSyncId));
                String serverId = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.patchServerId));
                long cVersion = cursor.getLong(cursor.getColumnIndex(PrivoVanDatabase.patchSyncCVersion));
                long sVersion = cursor.getLong(cursor.getColumnIndex(PrivoVanDatabase.patchSyncSVersion));

                mem = new PatchSyncMem(patch_id);
                mem.setC_Version(cVersion);
                mem.setS_Version(sVersion);
                // A null or blank server id reads back as an empty string; the versions are taken
                // as stored.
                mem.setServerId(CommonUtils.isNullOrBlank(serverId) ? "" : serverId);
            } catch (Exception e) {
                Logger.logException(e);
                mem = null;
            }
        }
        return mem;
    }

    private void openDatabase() {
        if (database == null || !database.isOpen()) {
            // Reuses the open handle; a new writable database is fetched only when there is none
            // or it was closed.
            database = helper.getWritableDatabase();
        }
    }

}
