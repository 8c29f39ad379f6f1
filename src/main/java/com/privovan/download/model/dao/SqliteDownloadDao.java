/*
 * Stores DownloadableUnit records in the table from DownloadDbHelper and runs every database
 * operation on one background HandlerThread. Each public method posts a Runnable to that thread's
 * handler and returns at once, so the operations run one at a time in the order they were posted.
 * The connection is opened lazily on that thread by ensureOpen. save turns a unit into
 * ContentValues and upserts it by file id. getAll walks a cursor, rebuilds each row through
 * readUnit and passes the list to the listener on the worker thread.
 */
package com.privovan.download.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.privovan.download.DownloadUnitsListener;
import com.privovan.download.helper.DownloadLog;
import com.privovan.download.model.entities.DownloadAbleFileInfo;
import com.ralnofen.download.model.entity.DownloadState;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.DownloadableUnitType;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

/**
 * Description : Sql lite based Download Implementation.
 */
public class SqliteDownloadDao implements DownloadUnitDao {

    private static DownloadUnitDao instance;
    /**
     * The helper is the process-wide instance, built with the application context from
     * CommonUtils.
     */
    private DownloadDbHelper dbHelper = DownloadDbHelper.getInstance(CommonUtils.getApplication());
    /**
     * Opened lazily and used only inside Runnables on handlerThread, so every access happens on
     * that one thread.
     */
    private SQLiteDatabase database;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * The thread is started here and never quit, so it lasts as long as the singleton; the handler
     * is bound to its looper, which runs posted work in order.
     */
    private SqliteDownloadDao() {
        handlerThread = new HandlerThread("File_Download_Tag");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

    }

    /**
     * Only one DAO, and so only one worker thread, is ever created; the first caller creates both.
     */
    public static synchronized DownloadUnitDao getInstance() {
        if (instance == null) {
            synchronized (SqliteDownloadDao.class) {
                if (instance == null)
                    instance = new SqliteDownloadDao();
            }
        }

        return instance;
    }


    @Override
    public void save(final DownloadableUnit unit) {
        // The unit's fields are read when the Runnable runs, not when save is called, so any
        // change made in between is what gets stored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ensureOpen();
                ContentValues values = toContentValues(unit);
                // With file_id as the primary key, CONFLICT_REPLACE acts as an upsert: saving a
                // unit whose id already has a row replaces that whole row.
                database.insertWithOnConflict(DownloadDbHelper.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });

    }


    @Override
    public void deleteById(final String downloadId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ensureOpen();
                String whereClause = DownloadDbHelper.columnFileId + " =?";
                // The id is bound as a selection argument; an id with no row deletes nothing.
                database.delete(DownloadDbHelper.tableName, whereClause, new String[]{downloadId});
            }
        });

    }

    @Override
    public void deleteAll() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ensureOpen();
                // A null where clause removes every row and keeps the table.
                database.delete(DownloadDbHelper.tableName, null, null);
            }
        });
    }

    @Override
    public void getAll(final DownloadUnitsListener listener) {
        // The list is created on the caller's thread but is filled and handed over only on the
        // worker thread, after the query has run.
        final ArrayList<DownloadableUnit> units = new ArrayList<>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ensureOpen();
                Cursor cursor = null;
                try {
                    cursor = database.query(DownloadDbHelper.tableName, null, null, null,
                            null, null, null);
                    // On an empty table this returns early, but the finally block still runs, so
                    // the listener gets an empty list.
                    if (cursor == null || !cursor.moveToFirst()) {
                        return;
                    }
                    do {
                        DownloadableUnit unit = readUnit(cursor);
                        units.add(unit);
                    } while (cursor.moveToNext());
                } catch (Exception epx) {
                    // Any failure while reading is logged. For example, a file_type that names no
                    // DownloadableUnitType makes valueOf throw. Rows read before the failure stay
                    // in the list.
                    Logger.logException(epx);

                } finally {
                    // The cursor is closed before the listener is called, and the listener runs on
                    // the worker thread, not on the thread that called getAll.
                    if (cursor != null)
                        cursor.close();
                    // The listener is always notified, even when reading fails.
                    listener.onUnitsFetched(units);
                }
            }
        });
    }

    /**
     * Called first in every Runnable; it opens the database if it was never opened or has been
     * closed, and the first open may create the file and trigger onCreate.
     */
    private void ensureOpen() {
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter. Blank paths
     * become "" and a blank state becomes NONE; a stored state such as "completed" still loads as
     * COMPLETED because fromName ignores case.
     */
    private DownloadableUnit readUnit(Cursor cursor) {
        String fileId = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.columnFileId));
        String fileType = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.columnFileType));
        DownloadableUnit fileInfo = new DownloadAbleFileInfo(fileId, DownloadableUnitType.valueOf(fileType));
        String downloadPath = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.columnDownload));
        String licensePath = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.columnLicense));
        int downloadFailureReason = cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.columnErrorReason));
        long downloadReferenceId = cursor.getLong(cursor.getColumnIndex(DownloadDbHelper.columnReferenceId));
        String downloadState = cursor.getString(cursor.getColumnIndex(DownloadDbHelper.columnDownloadState));
        fileInfo.setFilePath(CommonUtils.isNullOrBlank(downloadPath) ? "" : downloadPath);
        fileInfo.setLicensePath(CommonUtils.isNullOrBlank(licensePath) ? "" : licensePath);
        fileInfo.setDownloadFailureReason(downloadFailureReason);
        fileInfo.setDownloadReferenceId(downloadReferenceId);
        fileInfo.setDownloadState(CommonUtils.isNullOrBlank(downloadState) ? DownloadState.NONE :
                DownloadState.fromName(downloadState));
        Logger.debug(DownloadLog.DB_READ.format(fileId), "DB - Read");
        return fileInfo;
    }

    /**
     * The reverse of readUnit: the type is stored as its enum name() so valueOf can rebuild it,
     * and the state as getName() so fromName can match it. A null path is stored as SQL NULL and
     * read back as "".
     */
    private ContentValues toContentValues(DownloadableUnit unit) {
        ContentValues values = new ContentValues();

        values.put(DownloadDbHelper.columnFileId, unit.getId());
        values.put(DownloadDbHelper.columnFileType, unit.getType().name());
        values.put(DownloadDbHelper.columnDownload, unit.getFilePath());
        values.put(DownloadDbHelper.columnLicense, unit.getLicensePath());
        values.put(DownloadDbHelper.columnReferenceId, unit.getDownloadReferenceId());
        values.put(DownloadDbHelper.columnErrorReason, unit.getDownloadFailureReason());
        values.put(DownloadDbHelper.columnDownloadState, unit.getDownloadState().getName());
        Logger.debug(DownloadLog.DB_WRITE.format(unit.getId()), values.toString());
        return values;
    }
}
