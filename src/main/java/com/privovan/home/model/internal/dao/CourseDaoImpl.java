/*
 * Provides a process-wide DAO for the courses table that serializes every database call on one
 * HandlerThread named course_dao. Each load, save or clear posts a job and returns at once.
 * Because jobs run in posting order, a load queued after a save sees that save. Results reach the
 * listener on that background thread, not on the caller's. readMem turns a row back into a
 * CourseTimeLineMem, and writeValues does the reverse, storing lists as JSON or joined text.
 */
package com.privovan.home.model.internal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.privovan.common.model.storage.PrivoVanDatabase;
import com.privovan.home.helper.util.ListJsonConverter;
import com.privovan.home.model.dao.CourseTimeLineDao;
import com.privovan.home.model.entity.course.mem.CourseTimeLineMem;
import com.privovan.home.model.manager.CourseTimeLineListener;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public class CourseDaoImpl implements CourseTimeLineDao {

    private PrivoVanDatabase helper;
    private final Handler handler;
    private final HandlerThread dbThread;
    private final String threadName = "course_dao";
    private SQLiteDatabase database;
    private static CourseTimeLineDao instance;

    /**
     * The thread is started before its looper is read, since getLooper needs a running thread.
     */
    private CourseDaoImpl() {
        helper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());

        // Background Thread creation
        dbThread = new HandlerThread(threadName);
        dbThread.start();
        handler = new Handler(dbThread.getLooper());
    }

    public static synchronized CourseTimeLineDao getInstance() {
        if (instance == null) {
            instance = new CourseDaoImpl();
        }
        return instance;
    }

    @Override
    public void loadCourseTimeLine(final String courseId, final CourseTimeLineListener listener) {

        // Returns right away; the query and the listener call both happen later on the course_dao
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                // courseId is bound to the ? placeholder rather than joined into the SQL text.
                String selection = PrivoVanDatabase.courseId + " =? ";
                Cursor cursor = database.query(PrivoVanDatabase.coursesTable, null, selection, new String[]{courseId}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first matching row is read, and readMem closes the cursor itself.
                    listener.onCourseTimeLineUpdated(readMem(cursor));
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // No matching row, or a null cursor, reports null to the listener.
                    listener.onCourseTimeLineUpdated(null);
                }
            }
        });
    }

    @Override
    public void saveCourseTimeLine(final CourseTimeLineMem mem) {

       handler.post(new Runnable() {
           @Override
           public void run() {
               // Failures are logged and dropped; the caller gets no signal that the save failed.
               try {
                   //Blocking call
                   openDatabase();
                   ContentValues values = new ContentValues();
                   writeValues(values, mem);
                   // Saving a course that clashes on a unique key replaces the stored row.
                   database.insertWithOnConflict(PrivoVanDatabase.coursesTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
               } catch(Exception exp) {
                   Logger.logException(exp);
               }
           }
       });
    }

    @Override
    public void clearCourseTimeLine() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    openDatabase();
                    // Null where-clause removes every course row.
                    database.delete(PrivoVanDatabase.coursesTable, null, null);
                } catch (Exception exp) {
                    Logger.logException(exp);
                }
            }
        });
    }


    private CourseTimeLineMem readMem(Cursor cursor) {
        CourseTimeLineMem mem = null;
        if ((cursor != null) && cursor.getCount() > 0) {
            try {

                String id = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.courseId));
                String type = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.courseType));
                String name = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.courseName));
                String badge = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.courseBadge));
                String txt = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.courseSubText));
                String filters = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.courseFilters));
                String colors = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.courseColors));
                String promoCards = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.coursePromoCards));

                mem = new CourseTimeLineMem(id);

                // A blank type falls back to FULL; an unknown name makes valueOf throw, and the
                // catch below then turns the whole row into null.
                mem.setType(CommonUtils.isNullOrBlank(type) ? CourseType.FULL : CourseType.valueOf(type));
                mem.setName(CommonUtils.isNullOrBlank(name) ? "" : name);
                mem.setBadge(CommonUtils.isNullOrBlank(badge) ? "" : badge);
                mem.setSubTxt(CommonUtils.isNullOrBlank(txt) ? "" : txt);
                // Colors are stored as one joined string and split back into a set, so duplicates
                // collapse and order is not kept.
                mem.setHexCodes(CommonUtils.isNullOrBlank(colors) ? new HashSet<String>() : ListJsonConverter.splitIdsToSet(colors));
                mem.setFilters(CommonUtils.isNullOrBlank(filters) ? new ArrayList<>() : ListJsonConverter.jsonToFilters(filters));
                mem.setPromoCards(CommonUtils.isNullOrBlank(promoCards) ? new ArrayList<>() : ListJsonConverter.jsonToPromoCards(promoCards));
            } catch (Exception e) {
                Logger.logException(e);
                mem = null;
            } finally {
                cursor.close();
            }
        }
        return mem;
    }

    private void writeValues(ContentValues values, CourseTimeLineMem mem) {

        values.put(PrivoVanDatabase.courseId, mem.getId());
        values.put(PrivoVanDatabase.courseName, mem.getName());
        values.put(PrivoVanDatabase.courseBadge, mem.getBadge());
        values.put(PrivoVanDatabase.courseFilters, ListJsonConverter.filtersToJson(mem.getFilters()));
        // The enum name is stored, which is the string that valueOf reads back in readMem.
        values.put(PrivoVanDatabase.courseType, mem.getType().name());
        values.put(PrivoVanDatabase.courseColors, ListJsonConverter.joinSet(mem.getHexCodes()));
        values.put(PrivoVanDatabase.courseSubText, mem.getSubTxt());
        values.put(PrivoVanDatabase.coursePromoCards, ListJsonConverter.promoCardsToJson(mem.getPromoCards()));
    }

    private void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }

}
