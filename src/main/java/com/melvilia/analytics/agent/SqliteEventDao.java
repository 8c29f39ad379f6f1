/*
 * Stores events in the SQLite table `events_queue` and hands them out in claimable batches.
 * `enqueue` buffers events in a small in-memory queue and writes them to the database on a new
 * thread once it holds three. `takeBatch` marks queued rows IN_PROCESS under a fresh batch uuid;
 * after the send, `commitBatch` deletes them or `rollbackBatch` returns them to QUEUED. Each
 * database method takes the same `ReentrantLock` and opens, then closes, the database inside it,
 * so only one operation touches `database` at a time. `purgeOldest` and `resetInProcessEvents`
 * handle a full table and rows left IN_PROCESS.
 */
package com.melvilia.analytics.agent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ralnofen.sdk.network.NetworkSdk;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

class SqliteEventDao {
    private static volatile SqliteEventDao instance = null;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Capacity 4, but `enqueue` drains the queue once it reaches 3, so under its lock at most 2
     * events wait between calls. `updateClientIds` synchronizes on the same object to edit
     * buffered events.
     */
    private final LinkedBlockingQueue<Event> memoryQueue = new LinkedBlockingQueue(4);
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private String insertSql;
    private String updateBatchSql;
    private String deleteBatchSql;
    private String rollbackSql;
    private String purgeSql;
    private String countSql;
    private String pendingCountSql;
    private String resetSql;

    /**
     * `readEvent` relies on this order: index 0 is the row id and index 1 is the JSON blob.
     */
    private static final String[] COLUMNS = {"_id", "event_batch_blob"};

    private SqliteEventDao() {
        // New rows start QUEUED, with the insert and update times both set to the same epoch
        // second.
        insertSql = "INSERT INTO events_queue (event_batch_blob, status, insert_tmstmp, update_tmstmp) values (?, "
                + DatabaseHelper.STATUS_QUEUED + ", ?, ?)";

        // Claims the oldest QUEUED rows by update time in one statement. `{MAX_SIZE}` is replaced
        // with the limit, and the parameters are the time and the batch uuid. For example,
        // `maxSize` 5 with 8 queued rows marks the 5 with the smallest `update_tmstmp` as
        // IN_PROCESS under that uuid.
        updateBatchSql = "UPDATE events_queue SET status = " + DatabaseHelper.STATUS_IN_PROCESS + ", " +
                "update_tmstmp = ?, batch_uuid = ? where _id IN (select _id from " +
                "events_queue where status = " + DatabaseHelper.STATUS_QUEUED + " order by update_tmstmp asc " +
                "limit {MAX_SIZE}) ";

        deleteBatchSql = "DELETE from events_queue where batch_uuid = ?";

        // The rollback stamps the current time as the update time. Since claims order by
        // `update_tmstmp`, rolled-back rows queue behind rows that have waited longer.
        rollbackSql = "UPDATE events_queue SET status = " + DatabaseHelper.STATUS_QUEUED + ", " +
                "update_tmstmp = ?, batch_uuid = null where batch_uuid = ? ";

        // Deletes the oldest rows by insert time whatever their status, so IN_PROCESS rows can be
        // purged too.
        purgeSql = "DELETE from events_queue where _id in (select _id from events_queue " +
                "order by insert_tmstmp asc limit {MAX_SIZE})";
        countSql = "SELECT COUNT(_id) FROM events_queue";
        pendingCountSql = "SELECT COUNT(_id) FROM events_queue where status = " + DatabaseHelper.STATUS_QUEUED;
        // Returns every IN_PROCESS row to QUEUED and clears its uuid, whichever batch claimed it.
        resetSql = "UPDATE events_queue SET status  = " + DatabaseHelper.STATUS_QUEUED + ", update_tmstmp " +
                "= " +
                "?, " +
                "batch_uuid = null where status = " + DatabaseHelper.STATUS_IN_PROCESS;
        // Uses `AnalyticsAgent`'s stored context, so the first `getInstance` must come after
        // `AnalyticsAgent.init`.
        dbHelper = new DatabaseHelper(AnalyticsAgent.getContext());
    }


    public static SqliteEventDao getInstance() {
        if (instance == null) {
            synchronized (SqliteEventDao.class) {
                if (instance == null) {
                    instance = new SqliteEventDao();
                }
            }
        }
        return instance;
    }

    /**
     * Every operation opens the database itself and closes it through the helper when done, so
     * `database` is only valid while `lock` is held.
     */
    private void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    private void closeDatabase() {
        dbHelper.close();
    }


    /**
     * maxSize <= 0 becomes 1. Rows are claimed in one transaction, then read back by uuid. Returns
     * null when nothing was claimed or a claimed row could not be read. The caller must later commit or roll
     * back with batch.getUuid(); otherwise the rows stay IN_PROCESS until resetInProcessEvents. An
     * error during the claim is swallowed and yields null.
     */
    EventBatch takeBatch(int maxSize) {
        // The lock is released on both branches below. On the claimed branch the release comes
        // after the rows are read back, so no other operation can change them in between.
        lock.lock();
        maxSize = maxSize <= 0 ? 1 : maxSize;
        // For example, `maxSize` 0 becomes 1, so the statement ends with "limit 1".
        String sql = updateBatchSql.replace("{MAX_SIZE}", "" + maxSize);
        int affectedRows = 0;
        EventBatch batch = new EventBatch();

        // Opening and compiling sit inside try, so a failure there still reaches the unlock below.
        try {
            openDatabase();
            database.beginTransaction();
            SQLiteStatement updateStatement = database.compileStatement(sql);
            // In seconds, matching the other timestamps written by this class.
            updateStatement.bindLong(1, Utils.currentTimeMillis() / 1000);
            updateStatement.bindString(2, batch.getUuid());
            affectedRows = updateStatement.executeUpdateDelete();
            updateStatement.close();
            database.setTransactionSuccessful();
        } catch (Exception ex) {
        } finally {
            // If the claim threw, the transaction ends without being marked successful, so it
            // rolls back and `affectedRows` stays 0. That leads to the null return below.
            try {
                database.endTransaction();
            } catch (Throwable ignore) {
            }
        }

        // Zero claimed rows means there is nothing to send, so the batch is discarded and no uuid
        // is left in the table.
        if (affectedRows != 0) {
            Cursor reader;
            try {
                // Reads back exactly the rows claimed above by matching the uuid that was just
                // bound into the update.
                reader = database.query("events_queue", COLUMNS, "batch_uuid = '" + batch
                        .getUuid() + "'", null, null, null, null);
                try {
                    while (reader.moveToNext()) {

                        batch.addRecord(readEvent(reader));
                    }
                } catch (Exception ex) {
                    batch = null;
                } finally {
                    reader.close();
                }
                // Rows that were claimed but not all read, or yielded no records, stay IN_PROCESS under this uuid.
                if (batch == null || batch.getRecords().isEmpty()) {
                    batch = null;
                }
            } catch (Exception ex) {
                batch = null;
            } finally {
                closeDatabase();
                lock.unlock();
            }
        } else {
            batch = null;
            closeDatabase();
            lock.unlock();
        }
        return batch;
    }

    /**
     * Returns null if the blob cannot be decoded as UTF-8. The caller adds that null to the batch
     * as it is.
     */
    private EventRecord readEvent(Cursor reader) {
        EventRecord eventRecord = null;
        Integer id = reader.getInt(0);
        byte[] blob = reader.getBlob(1);
        String eventJson = null;
        try {
            eventJson = new String(blob, "utf-8");
            eventRecord = new EventRecord(id, eventJson);
        } catch (UnsupportedEncodingException ignore) {
        }
        return eventRecord;
    }


    /**
     * Adds to the memory buffer under its monitor and, once at least 3 events are held, drains
     * them all into a local list. The database write starts only after the monitor is released.
     */
    void enqueue(Event e) {
        Collection<Event> oldEvents = null;
        synchronized (memoryQueue) {
            boolean successfullyQueued = memoryQueue.offer(e);
            if (NetworkSdk.isLoggingEnabled()) {
                Log.d("AnalyticsAgent", "Queued to memory - " + successfullyQueued);
            }

            // For example, the third buffered event triggers a drain of all 3, leaving the buffer
            // empty for the next call.
            if (memoryQueue.size() >= 3) {
                if (NetworkSdk.isLoggingEnabled()) {
                    Log.d("AnalyticsAgent", "memory queue is >= 3");
                }
                oldEvents = new ArrayList<Event>();
                int count = memoryQueue.drainTo(oldEvents);
                if (NetworkSdk.isLoggingEnabled()) {
                    Log.d("AnalyticsAgent", "Drained events " + count + " from memory queue to sink [" +
                            " Sink-Size = " + oldEvents.size() + "]");
                }
            }
        }
        // `flushAsync` runs outside the `memoryQueue` monitor, so later `enqueue` calls can
        // proceed while the insert thread waits for `lock`.
        if (oldEvents != null && !oldEvents.isEmpty()) {
            flushAsync(oldEvents);
        }
    }


    /**
     * Each call starts a new thread that inserts all given events in one transaction, so they are
     * stored together or not at all. The caller returns immediately.
     */
    void flushAsync(final Collection<Event> events) {
        if (events == null || events.isEmpty()) {
            // nothing to flush
            return;
        }

        Thread dbTask = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isOpen = false;
                lock.lock();
                // up to 5 attempts to open the database
                int t = 0;
                // `t++ < 5` allows attempts with `t` at 0 to 4, with a 300 ms sleep after each
                // failure. The thread holds `lock` throughout, so other operations wait up to
                // about 1.5 s.
                while (!isOpen && t++ < 5) {
                    try {
                        openDatabase();
                        isOpen = true;
                    } catch (Throwable ignore) {
                        try {
                            Thread.sleep(1 * 300);
                        } catch (Throwable ingore) {
                        }
                    }
                }
                // If every open fails, the drained events are discarded, because they are no
                // longer in the memory buffer.
                if (!isOpen) {
                    lock.unlock();
                    return;
                }
                try {
                    database.beginTransaction();
                    SQLiteStatement statement = database.compileStatement(insertSql);
                    // One timestamp is shared by the whole batch, so these rows tie on both insert
                    // and update time.
                    long currentTS = Utils.currentTimeMillis() / 1000;
                    for (Event event : events) {
                        statement.bindBlob(1, Utils.toJsonString(event.getPayload()).getBytes());
                        statement.bindLong(2, currentTS);
                        statement.bindLong(3, currentTS);
                        statement.executeInsert();
                        statement.clearBindings();
                    }
                    statement.close();
                    database.setTransactionSuccessful();
                } catch (Exception ex) {
                    if (NetworkSdk.isLoggingEnabled()) {
                        Log.d("AnalyticsAgent", "sqlitedao - Exception while flushing buffer to " +
                                "DB " +
                                "asynchronously ", ex);
                    }
                } finally {
                    try {
                        database.endTransaction();
                    } catch (Throwable ignore) {
                    }
                    closeDatabase();
                    lock.unlock();
                }

            }
        });

        dbTask.setPriority(Thread.NORM_PRIORITY);
        dbTask.start();

    }

    /**
     * Same as `flushSync` except that the insert runs on a new thread.
     */
    void flushMemoryQueue() {
        Collection<Event> events = new ArrayList<Event>();
        synchronized (memoryQueue) {
            memoryQueue.drainTo(events);
        }
        flushAsync(events);
    }

    /**
     * Drains the buffer, then inserts on the calling thread and returns only after the transaction
     * ends. An empty buffer returns without taking `lock`.
     */
    void flushSync() {
        Collection<Event> events = new ArrayList<Event>();
        synchronized (memoryQueue) {
            memoryQueue.drainTo(events);
        }

        if (events == null || events.isEmpty()) {
            return;
        }

        lock.lock();
        try {
            openDatabase();
            database.beginTransaction();
            SQLiteStatement statement = database.compileStatement(insertSql);
            long currentTS = Utils.currentTimeMillis() / 1000;
            for (Event event : events) {
                statement.bindBlob(1, Utils.toJsonString(event.getPayload()).getBytes());
                statement.bindLong(2, currentTS);
                statement.bindLong(3, currentTS);
                statement.executeInsert();
                statement.clearBindings();
            }
            statement.close();
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.d("AnalyticsAgent", "sqlitedao - Exception while flushing buffer to DB " +
                        "synchronously ", ex);
            }
        } finally {
            try {
                database.endTransaction();
            } catch (Throwable ignore) {
            }
            closeDatabase();
            lock.unlock();
        }

    }

    /**
     * Returns the number of rows deleted for the uuid. A uuid with no rows, or a failure, returns
     * 0.
     */
    int commitBatch(String batchUuid) {
        int affectedRows = 0;
        lock.lock();
        try {
            openDatabase();
            database.beginTransaction();
            SQLiteStatement deleteStatement = database.compileStatement(deleteBatchSql);
            deleteStatement.bindString(1, batchUuid);
            affectedRows = deleteStatement.executeUpdateDelete();
            deleteStatement.close();
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.d("AnalyticsAgent", "sqlitedao - Exception while commit of batch " + batchUuid,
                        ex);
            }
        } finally {
            try {
                database.endTransaction();
            } catch (Throwable ignore) {
            }
            closeDatabase();
            lock.unlock();
        }
        return affectedRows;
    }

    /**
     * Returns the number of rows put back to QUEUED. A uuid already committed, or cleared by
     * `resetInProcessEvents`, matches no rows and gives 0.
     */
    int rollbackBatch(String batchUuid) {
        int affectedRows = 0;
        lock.lock();
        try {
            openDatabase();
            database.beginTransaction();
            SQLiteStatement updateStatement = database.compileStatement(rollbackSql);
            updateStatement.bindLong(1, Utils.currentTimeMillis() / 1000);
            updateStatement.bindString(2, batchUuid);
            affectedRows = updateStatement.executeUpdateDelete();
            updateStatement.close();
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.d("AnalyticsAgent", "sqlitedao - Exception while rollback of batch " + batchUuid,
                        ex);
            }
        } finally {
            try {
                database.endTransaction();
            } catch (Throwable ignore) {
            }
            closeDatabase();
            lock.unlock();
        }
        return affectedRows;
    }

    /**
     * The limit follows the same rule as `takeBatch`: for example, a `batchSize` of -3 deletes at
     * most 1 row. The result is the number actually deleted, which can be smaller when fewer rows
     * exist, and is 0 on error.
     */
    int purgeOldest(int batchSize) {
        if (NetworkSdk.isLoggingEnabled()) {
            Log.d("AnalyticsAgent", "sqlitedao - Purge started for batch of max-size " + batchSize +
                    " as the DB backed queue is full");
        }
        int affectedRows = 0;
        batchSize = batchSize <= 0 ? 1 : batchSize;
        String sql = purgeSql.replace("{MAX_SIZE}", "" + batchSize);
        lock.lock();
        try {
            try {
                openDatabase();
                database.beginTransaction();
                SQLiteStatement statement = database.compileStatement(sql);
                affectedRows = statement.executeUpdateDelete();
                statement.close();
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                if (NetworkSdk.isLoggingEnabled()) {
                    Log.d("AnalyticsAgent", "sqlitedao - Exception while purging", ex);
                }
            }
        } finally {
            try {
                database.endTransaction();
            } catch (Throwable ignore) {
            }
            closeDatabase();
            lock.unlock();
        }

        if (NetworkSdk.isLoggingEnabled()) {
            Log.d("AnalyticsAgent", "sqlitedao - Purge completed for actual-size " + affectedRows +
                    " as the DB backed queue is full");
        }
        return affectedRows;
    }


    /**
     * Counts every row whatever its status, so claimed but uncommitted rows are included. An error
     * yields 0.
     */
    int getEventCount() {
        int count = 0;
        lock.lock();
        try {
            openDatabase();
            SQLiteStatement statement = database.compileStatement(countSql);
            count = (int) statement.simpleQueryForLong();
            statement.close();
        } catch (Exception ex) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.d("AnalyticsAgent", "sqlitedao - Error while getting the count of events from " +
                        "DB", ex);
            }
            return 0;
        } finally {
            closeDatabase();
            lock.unlock();
        }
        return count;
    }

    /**
     * Returns the number of rows reset. A later commit or rollback using an old uuid then matches
     * no rows.
     */
    int resetInProcessEvents() {
        lock.lock();
        int count = 0;
        try {
            openDatabase();
            database.beginTransaction();
            SQLiteStatement statement = database.compileStatement(resetSql);
            statement.bindLong(1, Utils.currentTimeMillis() / 1000);
            count = statement.executeUpdateDelete();
            statement.close();
            database.setTransactionSuccessful();
            if (NetworkSdk.isLoggingEnabled()) {
                Log.d("AnalyticsAgent", "sqlitedao - Reset " + count + " in-process events in DB " +
                        "at " +
                        "app-start");
            }
        } catch (Exception e) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.d("AnalyticsAgent", "sqlitedao - Error while resetting the in-process events", e);
            }
            return 0;
        } finally {
            try {
                database.endTransaction();
            } catch (Throwable ignore) {
            }
            closeDatabase();
            lock.unlock();
        }
        return count;
    }

    /**
     * Stamps the current app key onto the buffered events in place. It then rewrites the stored
     * JSON of up to `maxRecordsToUpdate` of the newest QUEUED rows on a new thread. IN_PROCESS
     * rows are not touched.
     */
    void updateClientIds(final int maxRecordsToUpdate) {
        synchronized (memoryQueue) {
            for (Event event : memoryQueue) {
                event.setClientId(AnalyticsAgent.getAppKey());
            }
        }

        Thread dbTask = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isOpen = false;
                lock.lock();
                // up to 3 attempts to open the database
                int t = 0;
                // The same retry loop as `flushAsync`, but with 3 attempts.
                while (!isOpen && t++ < 3) {
                    try {
                        openDatabase();
                        isOpen = true;
                    } catch (Throwable ignore) {
                        try {
                            Thread.sleep(1 * 300);
                        } catch (Throwable ingore) {
                        }
                    }
                }
                if (!isOpen) {
                    lock.unlock();
                    return;
                }

                // The transaction starts outside the `try`, but `endTransaction` and the unlock
                // still run in its `finally` block if the query fails.
                database.beginTransaction();

                try {
                    String selection = "status = " + DatabaseHelper.STATUS_QUEUED;
                    // The last argument is the SQL limit, so `maxRecordsToUpdate` caps how many
                    // rows are rewritten, newest insert first.
                    Cursor cursor = database.query("events_queue", COLUMNS, selection,
                            null, null, null, "insert_tmstmp DESC", maxRecordsToUpdate + "");
                    try {
                        while (cursor.moveToNext()) {
                            EventRecord eventRecord = readEvent(cursor);
                            byte[] eventJson = eventRecord.getJson().getBytes();
                            Event ev = Event.fromJson(Utils.parseJson(eventJson));
                            ev.setClientId(AnalyticsAgent.getAppKey());
                            String blob = Utils.toJsonString(ev.getPayload());

                            ContentValues updateValues = new ContentValues();
                            updateValues.put("event_batch_blob", blob.getBytes());
                            database.update("events_queue", updateValues, "_id = " + eventRecord.getId(), null);

                        }
                    } catch (Exception e){
                        // A failure on one row stops the loop, but the transaction is still marked
                        // successful below, so rows rewritten before the failure are kept.
                        if (NetworkSdk.isLoggingEnabled()) {
                            Log.d("AnalyticsAgent", "sqlitedao - Error while updating client-id retroactively", e);
                        }
                    } finally {
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } catch (Exception ex) {
                    return;
                } finally {
                    try {
                        database.endTransaction();
                    } catch (Throwable ignore) {
                    }
                    closeDatabase();
                    lock.unlock();
                }

            }
        });

        dbTask.setPriority(Thread.NORM_PRIORITY);
        dbTask.start();


    }

}
