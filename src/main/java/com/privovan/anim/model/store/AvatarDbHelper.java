package com.privovan.anim.model.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Follows the singleton pattern.
 */
public class AvatarDbHelper extends SQLiteOpenHelper {

    /**
     * Raising dbVersion makes existing installs run onUpgrade, which as written leaves the schema
     * unchanged.
     */
    public static String dbName =  "privovan.anim";
    public static int dbVersion = 1;

    /**
     * These names are used by both the create statement and the store's reads and writes. Renaming
     * one separates the code from existing data.
     */
    public static String tableName = "avatars_info";
    public static String colTitle = "avatar_title";
    public static String colDesc = "avatar_desc";
    public static String colImgUrl = "avatar_img_url";
    public static String colSubType = "avatar_subtype";
    public static String colEventType = "avatar_event_type";

    private static volatile AvatarDbHelper instance;

    /**
     * getHelper keeps the first instance for the process, so only the context from its first call
     * is used.
     */
    public AvatarDbHelper(Context mContext) {
        super(mContext, dbName, null, dbVersion);
    }

    /**
     * Use this method to get an active instance of the dbhelper.
     *
     * @param context The application context. Not the activity
     * @return an active instance of the  db helper.
     */
    public static AvatarDbHelper getHelper(Context context) {
        if (instance == null) {
            synchronized (AvatarDbHelper.class) {
                if (instance == null) {
                    instance = new AvatarDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created.
        db.execSQL(buildCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Build the create statement for the avatars table.
     */
    private String buildCreateTableSql() {
        // Every column is nullable TEXT, with no primary key or unique constraint.
        return "CREATE TABLE IF NOT EXISTS " + tableName + "("
                + colTitle + " TEXT ,"
                + colDesc + " TEXT ,"
                + colImgUrl + " TEXT ,"
                + colSubType + " TEXT ,"
                + colEventType + " TEXT"
                + ")";
    }
}
