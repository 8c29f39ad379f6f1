/*
 * Creates and opens the application's single SQLite database through one lazily built
 * SQLiteOpenHelper that every caller shares. getInstance builds it once with double-checked
 * locking. SQLiteOpenHelper runs onCreate when the database file is first created, and that issues
 * CREATE TABLE IF NOT EXISTS for each table. onUpgrade does nothing, so raising dbVersion leaves
 * existing schemas unchanged.
 */
package com.privovan.epubreader.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DB Handler class that creates the application's database tables.
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    // Name of the database
    public static String dbName = "ralnofen.testPrep";

    // Database Version
    public static int dbVersion = 73;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile DatabaseHelper instance;

    /**
     * Getting Database Instance Thread Safe
     *
     * @param context
     * @return Instance Of Database Provider Helper
     */
    public static DatabaseHelper getInstance(Context context) {
        // The unlocked check skips synchronization once the helper exists. The second check inside
        // the lock stops two threads that both saw null from creating two helpers.
        if (DatabaseHelper.instance == null) {
            synchronized (DatabaseHelper.class) {
                if (DatabaseHelper.instance == null) {
                    // Only the context from the first call is used; contexts passed in later calls
                    // are ignored.
                    DatabaseHelper.instance = new DatabaseHelper(context);
                }
            }
        }
        return DatabaseHelper.instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DatabaseHelper.dbName, null,
                DatabaseHelper.dbVersion);
    }

    /**
     * Column order here fixes the positional indices that BookmarkDao.runQuery reads: id is 0,
     * bookId is 1, and so on through bookMarkDataTypeMode at 16. Under SQLite type affinity, the
     * boolean column bookMarkTocChapter gets NUMERIC affinity, so stored "true" or "false" text
     * stays text. Integer columns such as bookMarkTagName convert quoted literals like '3' before
     * comparing, so escaped WHERE values still match.
     */
    private static String bookmarkTableSql() {
        return "create table IF NOT EXISTS BOOKMARK(id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,bookId"
                + " text,book_name text,"
                + "bookMarkTagName integer,"
                + "chapterIndex text,bookMarkName"
                + " text,bookMarkText text,"
                + "bookMarkAuto text,"
                + "bookMarkDate text,"
                + "bookMarkTocChapter boolean,"
                + "bookMarkLevel integer,"
                + "bookMarkPlayOrder integer,"
                + "bookMarkUser text,"
                + "bookMarkDataType text,"
                + "bookMarkDataTypeId text,"
                + "bookMarkDataTestType text,"
                + "bookMarkDataTypeMode text)";
    }

    /**
     * Runs only when the database file does not exist yet, so existing databases never reach these
     * statements.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create all tables
        db.execSQL(testPrepInfoTableSql());
        db.execSQL(bookmarkTableSql());
        db.execSQL(testResultTableSql());
        db.execSQL(testInfoTableSql());
        db.execSQL(groupsTableSql());
        db.execSQL(notificationInboxTableSql());
        db.execSQL(homeGroupsTableSql());
        db.execSQL(homeCollectionTableSql());
        db.execSQL(studyInfoTableSql());
    }

    /**
     * The body is empty, so a dbVersion increase only records the new version; a table added to
     * onCreate is not created in an existing database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * long and boolean are not SQLite storage classes. SQLite gives such columns NUMERIC affinity,
     * while float gets REAL.
     */
    private String testPrepInfoTableSql() {
        return "CREATE TABLE IF NOT EXISTS testPrep_info("
                + "user_id text,"
                + "book_id text,"
                + "epub_path text,"
                + "license_path text,"
                + "reading_percentage float,"
                + "last_modified_time long,"
                + "book_status text,"
                + "download_reference_id long,"
                + "download_state text,"
                + "store_Type text,"
                + "test_percentage float,"
                + "study_percentage float,"
                + "test_taken integer,"
                + "study_read integer)";
    }

    private String testResultTableSql() {
        return "CREATE TABLE IF NOT EXISTS TESTRESULT("
                + "user_id text,"
                + "TESTRESULT_BOOKID text,"
                + "TESTRESULT_BOOKNAME text,"
                + "TESTRESULT_TESTID text,"
                + "TESTRESULT_TESTNAME text,"
                + "TESTRESULT_SUBMITTIME long,"
                + "TESTRESULT_ALLOTTEDMARKS integer,"
                + "TESTRESULT_OBTAINEDMARK float,"
                + "TESTRESULT_PERCENTILE integer,"
                + "TESTRESULT_RANK integer,"
                + "TESTRESULT_TESTTAKERS integer,"
                + "TESTRESULT_OLD_PERCENTILE integer)";
    }

    private String testInfoTableSql() {
        return "CREATE TABLE IF NOT EXISTS TESTINFO("
                + "user_id text,"
                + "TEST_BOOKID text,"
                + "TEST_BOOKNAME text,"
                + "TEST_TESTID text,"
                + "TEST_TESTNAME text,"
                + "TEST_SUBMITTED boolean,"
                + "TEST_ATTEMPTED_QUESTIONS integer,"
                + "TEST_TOTAL_QUESTIONS integer,"
                + "TEST_PERCENTEAGE float)";
    }

    private String groupsTableSql() {
        return "CREATE TABLE IF NOT EXISTS GROUPS("
                + "groups_version text,"
                + "groups_primary_language text,"
                + "groups_data BLOB)";
    }

    private String notificationInboxTableSql() {
        return "create table IF NOT EXISTS NOTIFICATION_INBOX("
                + "id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "not_id text,"
                + "type text,"
                + "data BLOB)";
    };

    private String homeGroupsTableSql() {
        return "create table IF NOT EXISTS HOME_GROUPS("
                + "id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + "data"
                + " BLOB)";
    };

    private String homeCollectionTableSql() {
        return "create table IF NOT EXISTS HOME_COLLECTION("
                + "id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + "data"
                + " BLOB)";
    };

    private String studyInfoTableSql() {
        return "CREATE TABLE IF NOT EXISTS STUDYINFO("
                + "user_id text,"
                + "STUDY_BOOKID text,"
                + "STUDY_BOOKNAME text,"
                + "STUDY_PAGEID text,"
                + "STUDY_PAGENAME text,"
                + "STUDY_SUBMITTED boolean,"
                + "STUDY_ATTEMPTED_PAGE integer,"
                + "STUDY_TOTAL_PAGE integer,"
                + "STUDY_PERCENTEAGE float)";
    }

}
