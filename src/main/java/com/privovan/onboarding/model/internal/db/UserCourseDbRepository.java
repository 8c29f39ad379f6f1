/*
 * SQLite-backed UserCourseStore that keeps the user's chosen courses in the user preferences table
 * of PrivoVanDatabase. One process-wide instance is made through getInstance. Every public method
 * first calls ensureOpen to get a writable database, then inserts, queries, updates or deletes
 * rows. The private read helpers turn the current cursor row into a value or a UserCourseInfo.
 * Read errors become -1 or null instead of exceptions. Cursors are closed after each query.
 */
package com.privovan.onboarding.model.internal.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privovan.common.model.storage.PrivoVanDatabase;
import com.privovan.onboarding.model.repository.UserCourseStore;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public class UserCourseDbRepository implements UserCourseStore {

    /**
     * Returned by the read helpers when a column cannot be read; getEnrolledCategoryIds drops it.
     */
    private final int invalidId = -1;
    /**
     * Created on the first getInstance call and then reused.
     */
    private static UserCourseStore instance;
    private PrivoVanDatabase dbHelper;
    /**
     * Stays null until ensureOpen runs, and is replaced again if it has been closed.
     */
    private SQLiteDatabase database;

    private UserCourseDbRepository() {
        dbHelper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());
    }

    /**
     * synchronized so that two threads making the first call cannot both create an instance.
     */
    public static synchronized UserCourseStore getInstance() {
        if (instance == null) {
            instance = new UserCourseDbRepository();
        }
        return instance;
    }

    @Override
    public void saveCourse(UserCourseInfo course) {

        ensureOpen();
        try {
            ContentValues map = new ContentValues();
            map.put(PrivoVanDatabase.prefCourseId, course.getCourseId());
            map.put(PrivoVanDatabase.prefCourseName, course.getCourseName());
            map.put(PrivoVanDatabase.prefCourseCatId, course.getCategoryId());
            map.put(PrivoVanDatabase.prefCourseDesc, course.getCourseDesc());
            map.put(PrivoVanDatabase.prefCourseProgress, course.getCourseProgress());
            // With CONFLICT_REPLACE, SQLite deletes any existing row that clashes on a unique or
            // primary key before inserting, so saving the same course again overwrites it. Any
            // exception is only logged, and the caller gets no signal of failure.
            database.insertWithOnConflict(PrivoVanDatabase.userPreferencesTable, null,
                    map, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    @Override
    public HashSet<Long> getCourseIds() {

        ensureOpen();
        HashSet<Long> courses = new HashSet<>();
        // Only the course id column is requested, and readCourseId reads it as a long. An
        // unreadable row adds -1 to the set, because this method does not filter it out.
        Cursor c = database.query(PrivoVanDatabase.userPreferencesTable,
                new String[]{PrivoVanDatabase.prefCourseId},
                null, null, null, null, null);
        // moveToFirst is false for an empty table, so an empty set is returned.
        if (c != null && c.moveToFirst()) {
            do {
                courses.add(readCourseId(c));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return courses;
    }

    @Override
    public ArrayList<UserCourseInfo> getCourseList() {
        ensureOpen();
        ArrayList<UserCourseInfo> courses = new ArrayList<>();
        // readCourse returns null for a row it cannot read, and that null is still added, so
        // callers may find null entries.
        Cursor c = database.query(PrivoVanDatabase.userPreferencesTable,
                PrivoVanDatabase.userPreferencesColumns, null, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                courses.add(readCourse(c));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return courses;
    }

    // Deletes every stored course; returns whether the delete went through.
    @Override
    public boolean deleteAllCourses() {
        ensureOpen();
        // The delete is committed only if setTransactionSuccessful runs. endTransaction in finally
        // commits or rolls back, and it also runs before the early return of true.
        database.beginTransaction();
        try {
            database.delete(PrivoVanDatabase.userPreferencesTable, null, null);
            database.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            Logger.logException(ex);
        } finally {
            database.endTransaction();
        }

        return false;
    }

    @Override
    public HashSet<Long> getEnrolledCategoryIds() {
        ensureOpen();
        HashSet<Long> catIds = new HashSet<>();
        Cursor c = database.query(PrivoVanDatabase.userPreferencesTable,
                new String[]{PrivoVanDatabase.prefCourseCatId},
                null, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                long id = readCategoryId(c);
                // Rows whose category could not be read, returned as invalidId, are skipped, so
                // the set holds only real category ids.
                if (id != invalidId && !catIds.contains(id)) {
                    catIds.add(id);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return catIds;

    }

    @Override
    public void saveCourseStatus(String courseId, int status) {
        ensureOpen();
        // Updates only the progress column of rows whose id matches courseId. When no row matches,
        // nothing changes and nothing is reported.
        String condition = PrivoVanDatabase.courseId + " =? ";
        ContentValues map = new ContentValues();
        map.put(PrivoVanDatabase.prefCourseProgress, status);
        database.updateWithOnConflict(PrivoVanDatabase.userPreferencesTable, map, condition,
                new String[]{courseId}, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads the id column of the cursor's current row. If the column is missing, getColumnIndex
     * gives -1 and getLong throws. That exception is logged and -1 is returned.
     */
    private long readCourseId(Cursor c) {
        long courseId = invalidId;
        if (c != null && c.getCount() > 0) {
            try {
                courseId = c.getLong(c.getColumnIndex(PrivoVanDatabase.prefCourseId));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return courseId;
    }

    /**
     * Same pattern as readCourseId for the category column: -1 when the cursor is empty or the
     * read fails.
     */
    private long readCategoryId(Cursor c) {
        long catId = invalidId;
        if (c != null && c.getCount() > 0) {
            try {
                catId = c.getLong(c.getColumnIndex(PrivoVanDatabase.prefCourseCatId));
            } catch (Exception e) {
                Logger.logException(e);
            }

        }
        return catId;

    }

    /**
     * Fills every field from the current row. Any failure, such as a missing column, discards the
     * partial object and returns null.
     */
    private UserCourseInfo readCourse(Cursor c) {

        UserCourseInfo courseInfo = null;

        if (c != null && c.getCount() > 0) {
            try {
                courseInfo = new UserCourseInfo();
                courseInfo.setCourseId(c.getString(c.getColumnIndex(PrivoVanDatabase.prefCourseId)));
                courseInfo.setCategoryId(c.getLong(c.getColumnIndex(PrivoVanDatabase.prefCourseCatId)));
                courseInfo.setCourseName(c.getString(c.getColumnIndex(PrivoVanDatabase.prefCourseName)));
                courseInfo.setCourseDesc(c.getString(c.getColumnIndex(PrivoVanDatabase.prefCourseDesc)));
                courseInfo.setCourseProgress(c.getInt(c.getColumnIndex(PrivoVanDatabase.prefCourseProgress)));

            } catch (Exception e) {
                Logger.logException(e);
                courseInfo = null;
            }
        }
        return courseInfo;
    }

    /**
     * Reopens the database when it was never opened or was closed elsewhere, so later calls do not
     * run against a closed handle.
     */
    private void ensureOpen() {
        if (database == null || (!database.isOpen())) {
            database = dbHelper.getWritableDatabase();
        }
    }
}
