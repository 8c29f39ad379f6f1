/*
 * Stores, reads and removes per-unit progress rows in the app database's units-progress table, one
 * row per unit in each step. Every public method only posts a Runnable to the worker thread and
 * returns at once, so callers never block. The shared database field is opened and used only on
 * that thread. Loads give their results to a StepUnitListener on that same worker thread. Rows
 * written by saveStepUnitProgress are turned back into StepUnitProgressMem objects by readMem,
 * with the like status kept as its enum name.
 */
package com.privovan.home.model.internal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.privovan.common.model.storage.PrivoVanDatabase;
import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.home.model.dao.StepUnitProgressDao;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.privovan.home.model.manager.StepUnitListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

/**
 * Keeps per-unit progress rows for each step. Loads and saves run in order on one private
 * HandlerThread. Clear and delete are queued on the same thread, so they run after any save queued
 * before them.
 */
public class StepUnitProgressDaoImpl implements StepUnitProgressDao {

    /**
     * Created lazily by getInstance, so all callers share one worker thread and one ordered queue.
     */
    private static StepUnitProgressDao instance;
    private final String threadName = "unit_progress_dao";

    /**
     * Bound to handlerThread's looper, so posted Runnables run there one at a time, in the order
     * they were posted.
     */
    private final Handler handler;
    private final HandlerThread handlerThread;
    /**
     * Reopened by openDatabase whenever it is null or closed; touched only inside posted
     * Runnables.
     */
    private SQLiteDatabase database;
    private PrivoVanDatabase helper;

    /**
     * The thread is started before the Handler is built, since getLooper only yields a looper once
     * the thread is running.
     */
    private StepUnitProgressDaoImpl() {
        helper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Synchronized so two threads calling at once can't build two instances, each with its own
     * worker thread.
     */
    public static synchronized StepUnitProgressDao getInstance() {
        if (instance == null) {
            instance = new StepUnitProgressDaoImpl();
        }
        return instance;
    }

    private void openDatabase() {
        if ((database == null) || (!database.isOpen())) {
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Builds one item from the cursor's current row without moving the cursor; the caller steps
     * through the rows. Returns null when the cursor is null or empty, or when reading any column
     * throws. For example, a null like-status column makes LikeStatus.valueOf throw, and an
     * unknown name does too, so the catch drops that item.
     */
    private StepUnitProgressMem readMem(Cursor cursor) {
        StepUnitProgressMem item = null;
        openDatabase();
        if ((cursor != null) && (cursor.getCount() > 0)) {
            try {
                String id = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitId));
                item = new StepUnitProgressMem(id);

                int progress = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitProgressProgress));
                int rank = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitProgressRank));
                String rankTxt = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitProgressRankTxt));
                int attempts = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitProgressAttempts));
                String percentile = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitProgressPercentile));
                String percentileTxt = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitProgressPercentileTxt));
                String score = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitProgressScore));
                String maxScore = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitProgressMaxScore));
                String scoreTxt = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitProgressScoreTxt));
                String serverId = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitServerId));
                LikeStatus like = LikeStatus.valueOf(cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitLike)));

                item.setProgress((progress == 0) ? 0 : progress);
                item.setRank((rank == 0) ? 0 : rank);
                item.setAttempts((attempts == 0) ? 0 : attempts);
                // Null or blank text columns become empty strings, so readers get non-null text
                // fields.
                item.setScoreTxt(CommonUtils.isNullOrBlank(scoreTxt) ? "" : scoreTxt);
                item.setRankTxt(CommonUtils.isNullOrBlank(rankTxt) ? "" : rankTxt);
                item.setPercentileTxt(CommonUtils.isNullOrBlank(percentileTxt) ? "" : percentileTxt);
                item.setScore(CommonUtils.isNullOrBlank(score) ? "" : score);
                item.setMaxScore(CommonUtils.isNullOrBlank(maxScore) ? "" : maxScore);
                item.setPercentile(CommonUtils.isNullOrBlank(percentile) ? "" : percentile);
                item.setS_ID(CommonUtils.isNullOrBlank(serverId) ? "" : serverId);
                item.setLikeStatus(like);
            } catch (Exception e) {
                Logger.logException(e);
                item = null;
            }
        }
        return item;
    }

    /**
     * Queries the rows whose step column equals stepId and hands them to response on the worker
     * thread, not the caller's thread. Rows that readMem can't parse are left out. No match gives
     * an empty list, never null.
     */
    @Override
    public void loadStepUnitProgress(final String stepId, final StepUnitListener response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                final ArrayList<StepUnitProgressMem> list = new ArrayList<>();
                final String where = PrivoVanDatabase.unitStepId + " =? ";
                final Cursor cursor = database.query(PrivoVanDatabase.unitsProgressTable, null,
                        where, new String[]{stepId}, null, null, null);
                // moveToFirst returns false when there are no rows; the else branch still closes
                // the cursor and reports the empty list.
                if ((cursor != null) && (cursor.moveToFirst())) {
                    do {
                        StepUnitProgressMem item = readMem(cursor);
                        if (item != null) {
                            list.add(item);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                    response.onUnitProgressLoaded(list);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    response.onUnitProgressLoaded(list);
                }
            }
        });
    }

    /**
     * Deletes every row for all steps. Because it is queued, it also removes rows from saves
     * posted before it. Failures are logged and swallowed.
     */
    @Override
    public void clearStepUnitProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    openDatabase();
                    database.delete(PrivoVanDatabase.unitsProgressTable, null, null);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Removes only the rows for stepId. It runs on the same queue, so a save for that step posted
     * after this call survives it.
     */
    @Override
    public void deleteStepUnitProgressInStep(final String stepId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    openDatabase();
                    final String where = PrivoVanDatabase.unitStepId + " =? ";
                    database.delete(PrivoVanDatabase.unitsProgressTable, where, new String[]{stepId});
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Inserts the row for this unit in this step or replaces it. CONFLICT_REPLACE swaps the whole
     * row, so every column comes from mem and nothing is merged with the old values.
     */
    @Override
    public void saveStepUnitProgress(final StepUnitProgressMem mem, final String step) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                final ContentValues values = new ContentValues();
                fillValues(values, mem, step);
                database.insertWithOnConflict(PrivoVanDatabase.unitsProgressTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    private void fillValues(ContentValues values, StepUnitProgressMem mem, String step) {
        // The primary key is the unit id followed directly by the step id, so unit "u7" in step
        // "s2" gives "u7s2". Saving the same pair again replaces that row.
        values.put(PrivoVanDatabase.unitPkKey, mem.getUnitId() + step);
        values.put(PrivoVanDatabase.unitId, mem.getUnitId());
        values.put(PrivoVanDatabase.unitProgressProgress, mem.getProgress());
        values.put(PrivoVanDatabase.unitProgressScore, mem.getScore());
        values.put(PrivoVanDatabase.unitProgressMaxScore, mem.getMaxScore());
        values.put(PrivoVanDatabase.unitProgressScoreTxt, mem.getScoreTxt());
        values.put(PrivoVanDatabase.unitProgressRank, mem.getRank());
        values.put(PrivoVanDatabase.unitProgressAttempts, mem.getAttempts());
        values.put(PrivoVanDatabase.unitProgressRankTxt, mem.getRankTxt());
        values.put(PrivoVanDatabase.unitProgressPercentile, mem.getPercentile());
        values.put(PrivoVanDatabase.unitProgressPercentileTxt, mem.getPercentileTxt());
        values.put(PrivoVanDatabase.unitStepId, step);
        // Stored by name so that readMem can rebuild it with valueOf. mem's like status must be
        // non-null, or name() throws.
        values.put(PrivoVanDatabase.unitLike, mem.getLikeStatus().name());
        values.put(PrivoVanDatabase.unitServerId, mem.getS_ID());
    }

}
