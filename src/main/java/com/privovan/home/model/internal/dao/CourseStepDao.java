/*
 * Persists each course's steps to SQLite and reads them back into CourseUserStepMem objects. Each
 * public call only posts a Runnable and returns at once. The work, including opening the shared
 * database handle, runs later on the background thread, so loaded steps reach callers through
 * CourseTimeLineListener rather than a return value. fillValues flattens a step into columns for
 * saves, and readStep rebuilds one from a cursor row for loads. The two must agree on columns and
 * encodings: booleans, the search-key list joined by ListJsonConverter, and the last-access time
 * stored as text.
 */
package com.privovan.home.model.internal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.privovan.common.model.storage.PrivoVanDatabase;
import com.privovan.home.helper.util.ListJsonConverter;
import com.privovan.home.model.dao.CourseUserStepDao;
import com.privovan.home.model.entity.course.CourseStepType;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.manager.CourseTimeLineListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

import static com.ralnofen.common.helper.common.CommonUtils.isNullOrBlank;

/**
 * Stores course steps in the steps table. Saves, loads and clears are posted to one background
 * thread, so they run one at a time in posting order.
 */
public class CourseStepDao implements CourseUserStepDao {

    /**
     * Created lazily by getInstance and typed as the interface, so callers depend only on
     * CourseUserStepDao.
     */
    private static CourseUserStepDao instance;
    private PrivoVanDatabase dbHelper;
    /**
     * Opened lazily by openDatabase and touched only from Runnables on handlerThread, so this
     * class needs no locking around it.
     */
    private SQLiteDatabase database;
    private final HandlerThread handlerThread;
    private final Handler handler;
    private final String threadName = "step_dao";

    private CourseStepDao() {
        this.dbHelper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that has not started. The Handler then queues every posted Runnable onto
        // that one looper.
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each build an instance and
     * start two background threads.
     */
    public static synchronized CourseUserStepDao getInstance() {
        if (instance == null) {
            instance = new CourseStepDao();
        }
        return instance;
    }

    @Override
    public void saveCourseUserStep(final CourseUserStepMem step, final String courseId) {

        // Returns before the row is written. A load posted afterwards still sees the row because
        // the queue runs in posting order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                ContentValues values = new ContentValues();

                fillValues(values, step, courseId);

                // When the new row clashes with a stored one on a unique or primary key, the
                // stored row is replaced instead of the insert failing.
                database.insertWithOnConflict(PrivoVanDatabase.stepsTable, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);

            }
        });

    }

    @Override
    public void loadCourseUserSteps(final String courseId, final CourseTimeLineListener listener) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                ArrayList<CourseUserStepMem> steps = new ArrayList<CourseUserStepMem>();

                final String whereClause = PrivoVanDatabase.courseId + " =? ";

                // Rows come back sorted by step index, so the listener gets steps in index order:
                // steps stored with indexes 3, 1, 2 arrive as 1, 2, 3.
                Cursor data = database.query(PrivoVanDatabase.stepsTable, null, whereClause, new
                        String[]{courseId}, null, null, PrivoVanDatabase.stepIndex + " ASC");

                if (data != null && data.moveToFirst()) {
                    do {
                        CourseUserStepMem step = readStep(data);

                        // readStep returns null for a row it could not parse; such rows are left
                        // out rather than ending the load.
                        if (step != null) {
                            steps.add(step);
                        }

                    } while (data.moveToNext());

                    data.close();

                    // The listener runs on the background thread, not on the caller's thread, and
                    // only after the cursor is closed.
                    listener.onUserStepsUpdated(steps);

                } else {
                    if (data != null) {
                        data.close();
                    }
                    // With no matching rows the listener is still called once, with an empty list.
                    listener.onUserStepsUpdated(steps);
                }

            }
        });

    }

    /**
     * Runs on the background thread, after any save posted before it. Any failure is logged and
     * swallowed.
     */
    @Override
    public void clearCourseUserSteps() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    openDatabase();
                    // A null where clause deletes every row of the steps table, across all
                    // courses.
                    database.delete(PrivoVanDatabase.stepsTable, null, null);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    @Override
    public void clearStepsInCourse(final String courseId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    openDatabase();
                    final String whereClause = PrivoVanDatabase.courseId + " =? ";
                    // Only this course's rows are removed; steps of other courses stay.
                    database.delete(PrivoVanDatabase.stepsTable, whereClause, new String[]{courseId});
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    private CourseUserStepMem readStep(Cursor cursor) {

        CourseUserStepMem step = null;

        if (cursor != null && cursor.getCount() > 0) {

            try {
                final String id = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepId));
                final String serverId = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepServerId));
                final String title = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepTitle));
                final String des = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepDescSmall));
                final String tip = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepDescBig));
                final String iconUrl = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepIconUrl));
                final int index = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.stepIndex));
                final int unlock = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.stepUnlock));
                final int free = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.stepFree));
                final String searchKeys = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepSearchKeys));
                final String socialDes = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepDescSocial));
                final String shareUrl = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepShareUrl));
                // Stored as text by fillValues: 1500 is saved as "1500" and parsed back to 1500. A
                // null or non-numeric value throws here, and the catch drops the row.
                final long lastAccessTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.stepLastAccTime)));

                step = new CourseUserStepMem(id, CourseStepType.STEP);

                // Blank search keys become an empty list without calling splitIds. Otherwise the
                // text written by ListJsonConverter.joinIds is split back into the list.
                step.setSearchKeys(isNullOrBlank(searchKeys) ? new ArrayList<String>() : ListJsonConverter.splitIds
                        (searchKeys));
                step.setIndex(index);
                step.setSubTxt(isNullOrBlank(des) ? "" : des);
                step.setName(isNullOrBlank(title) ? "" : title);
                step.setSocialDesc(isNullOrBlank(socialDes) ? "" : socialDes);
                step.setShareUrl(isNullOrBlank(shareUrl) ? "" : shareUrl);
                step.setTip(isNullOrBlank(tip) ? "" : tip);
                step.setIconUrl(isNullOrBlank(iconUrl) ? "" : iconUrl);
                // Only a stored 1 counts as true; any other number reads as false.
                step.setUnLocked(unlock == 1);
                step.setFree(free == 1);
                step.setServer_ID(isNullOrBlank(serverId) ? "" : serverId);
                step.setStepProgress(cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.stepProgress)));
                step.setLastAccessedTime(lastAccessTime);
            } catch (Exception e) {
                Logger.logException(e);
                step = null;
            }

        }
        return step;
    }


    /**
     * Every column except the course id comes from the step. courseId ties the row to its course so
     * that loads and clearStepsInCourse can find it.
     */
    private void fillValues(ContentValues values, CourseUserStepMem step, String courseId) {
        values.put(PrivoVanDatabase.stepId, step.getId());
        values.put(PrivoVanDatabase.stepServerId, step.getServer_ID());
        values.put(PrivoVanDatabase.stepTitle, step.getName());
        values.put(PrivoVanDatabase.stepDescSmall, step.getSubTxt());
        values.put(PrivoVanDatabase.stepDescBig, step.getTip());
        values.put(PrivoVanDatabase.stepDescSocial, step.getSocialDesc());
        values.put(PrivoVanDatabase.stepShareUrl, step.getShareUrl());
        values.put(PrivoVanDatabase.stepIconUrl, step.getIconUrl());
        // Booleans go in as Boolean values. readStep reads them back as ints and treats only 1 as
        // true.
        values.put(PrivoVanDatabase.stepUnlock, step.isUnLocked());
        values.put(PrivoVanDatabase.stepFree, step.isFree());
        values.put(PrivoVanDatabase.stepSearchKeys, ListJsonConverter.joinIds(step
                .getSearchKeys()));
        values.put(PrivoVanDatabase.stepIndex, step.getIndex());
        // Saved as decimal text that readStep parses with Long.parseLong, so these two lines must
        // change together.
        values.put(PrivoVanDatabase.stepLastAccTime, String.valueOf(step.getLastAccessedTime()));

        values.put(PrivoVanDatabase.courseId, courseId);
        values.put(PrivoVanDatabase.stepProgress, step.getStepProgress());
    }

    private void openDatabase() {
        // Reopens the handle if it was closed, not only on first use, through the shared
        // PrivoVanDatabase helper.
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

}
