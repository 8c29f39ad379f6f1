/*
 * Stores bookmarked posts in the bookmarks table as Gson-serialized JSON beside their content id,
 * through its own DbHelper. It does not open on demand, unlike the action store: open must run
 * before getAll, save, remove or clearAll, because database stays null until then and again after
 * close. getAll rebuilds each post from its JSON column.
 */
package com.privovan.discussionboard.model.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

public class SqlPostStore implements PostStore {

    private static final String[] columns = {DbHelper.COL_ID, DbHelper.COL_CONTENT_ID, DbHelper.COL_DATA};
    private SQLiteDatabase database;
    private DbHelper helper;


    public SqlPostStore(Context context) {
        // Using the application context keeps the helper from holding an activity or other
        // short-lived context.
        context = context.getApplicationContext();
        helper = new DbHelper(context);
    }

    private static String toJson(DiscussPost model) {
        // A new Gson is built per call; the whole post, with every field Gson serializes, goes
        // into one text column.
        return new Gson().toJson(model);
    }

    private static DiscussPost fromJson(String json) {
        return new Gson().fromJson(json, DiscussPost.class);
    }


    @Override
    public void open() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }

    @Override
    public void close() {
        if (database != null) {
            // Closing the helper closes its database; clearing the field makes the next open fetch
            // a fresh handle.
            helper.close();
            database = null;
        }
    }

    @Override
    public ArrayList<DiscussPost> getAll() {
        Cursor cursor = null;
        ArrayList<DiscussPost> posts = new ArrayList<>();
        try {
            cursor = database.query(DbHelper.TABLE_BOOKMARKS, columns, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the JSON column is decoded; the id columns are selected but not read.
                int index = cursor.getColumnIndex(DbHelper.COL_DATA);
                do {
                    posts.add(fromJson(cursor.getString(index)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A read or parse failure is logged, and the posts decoded before it are returned.
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return posts;
    }

    @Override
    public void save(DiscussPost post) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.COL_CONTENT_ID, post.getId());
        values.put(DbHelper.COL_DATA, toJson(post));
        database.insertWithOnConflict(DbHelper.TABLE_BOOKMARKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void remove(String id) {
        // Deletes every row whose content id equals the given one, passing the id as a bound
        // argument rather than concatenating it into the SQL.
        database.delete(DbHelper.TABLE_BOOKMARKS, DbHelper.COL_CONTENT_ID + " = ?", new String[]{id});

    }


    @Override
    public void clearAll() {
        database.delete(DbHelper.TABLE_BOOKMARKS, null, null);
    }


}
