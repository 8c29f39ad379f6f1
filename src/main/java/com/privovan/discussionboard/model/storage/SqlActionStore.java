/*
 * Stores ActionState rows in the actions table of DbHelper's database, opening the writable
 * database lazily before each operation. Each state maps to one row keyed by content id. The two
 * flags are written as 1 or 0 and read back as true only when they equal 1. ActionManager reaches
 * it through getInstance.
 */
package com.privovan.discussionboard.model.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

public class SqlActionStore implements ActionStore {

    private SQLiteDatabase database;
    private static ActionStore instance;
    private DbHelper helper;

    private SqlActionStore() {
        helper = DbHelper.getInstance(CommonUtils.getApplication());
    }

    public static synchronized ActionStore getInstance() {
        if (instance == null) {
            synchronized (SqlActionStore.class) {
                if (instance == null) {
                    instance = new SqlActionStore();
                }
            }
        }
        return instance;
    }


    private void openDb() {
        // Reopens when there is no handle yet or the previous one was closed, so callers need no
        // separate open step.
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }


    @Override
    public void clear() {
        openDb();
        database.delete(DbHelper.TABLE_ACTIONS, null, null);
    }


    @Override
    public void save(ActionState entry) {
        openDb();
        ContentValues values = toValues(entry);
        // Because content_id is the primary key, saving a state for an existing id replaces that
        // row. For example, saving liked=false over a liked=true row leaves one row with 0.
        database.insertWithOnConflict(DbHelper.TABLE_ACTIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public ArrayList<ActionState> getAll() {
        ArrayList<ActionState> list = new ArrayList<>();
        Cursor cursor = null;
        openDb();
        try {

            cursor = database.query(DbHelper.TABLE_ACTIONS, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any error while reading is logged and the rows read so far are returned, so callers
            // always get a list.
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    private ActionState fromCursor(Cursor cursor) {

        // Columns are looked up by name because the query selects all columns.
        String id = cursor.getString(cursor.getColumnIndex(DbHelper.COL_CONTENT_ID));
        int liked = cursor.getInt(cursor.getColumnIndex(DbHelper.COL_LIKED));
        int flagged = cursor.getInt(cursor.getColumnIndex(DbHelper.COL_FLAGGED));

        ActionState state = new ActionState(id);
        // Any stored value other than 1 gives false.
        state.setLiked(liked == 1);
        state.setFlagged(flagged == 1);
        return state;
    }

    private ContentValues toValues(ActionState entry) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.COL_CONTENT_ID, entry.getId());
        values.put(DbHelper.COL_LIKED, (entry.isLiked()) ? 1 : 0);
        values.put(DbHelper.COL_FLAGGED, (entry.isFlagged()) ? 1 : 0);
        return values;
    }
}
