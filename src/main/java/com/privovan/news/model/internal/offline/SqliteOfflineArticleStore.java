/*
 * Keeps offline articles as JSON text in a SQLite table named stories, one row per article, with
 * its id in story_id and the Gson-serialized article in story_data. Callers must call open before
 * any read or write, because every query uses the database field, which is null until open and
 * again after close. Adding first deletes rows with the same id, so when all writes go through add
 * each id has at most one row. Reads return rows newest first by _id.
 */
package com.privovan.news.model.internal.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privovan.news.model.entities.OfflineArticle;
import com.privovan.news.model.internal.db.StoryDbHelper;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class SqliteOfflineArticleStore implements OfflineArticleStore {

    private StoryDbHelper helper;
    /**
     * Column order matters: the readers take story_data by index 2.
     */
    private static final String[] PROJECTION = new String[] {"_id", "story_id", "story_data"};
    private SQLiteDatabase database;

    public SqliteOfflineArticleStore(Context context) {
        // The helper gets the application context rather than the context the caller passed.
        context = context.getApplicationContext();
        helper = new StoryDbHelper(context);
    }

    private static String serialize(OfflineArticle article) {
        Gson gson = new Gson();
        return gson.toJson(article);
    }

    private static OfflineArticle deserialize(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, OfflineArticle.class);
    }

    @Override
    public void open() {
        // An open handle is reused; a missing or closed one is replaced with a fresh writable
        // database.
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }

    @Override
    public void close() {
        // Closing goes through the helper, and the handle is dropped so the next open gets a new
        // one; a second call does nothing.
        if (database != null) {
            helper.close();
            database = null;
        }
    }

    @Override
    public List<OfflineArticle> getArticles(int limit) {
        // TODO take care of limit
        List<OfflineArticle> articles = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No selection and no limit, so every row is read, newest _id first.
            cursor = database.query("stories", PROJECTION, null, null, null, null, "_id DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String json = cursor.getString(2);
                        OfflineArticle article = SqliteOfflineArticleStore.deserialize(json);
                        articles.add(article);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure, including a row whose JSON cannot be parsed, is logged, and the
            // articles read before it are returned.
            Logger.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return articles;
    }

    @Override
    public OfflineArticle getArticle(String id) {
        List<OfflineArticle> articles = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The id is bound as a selection argument and matched exactly against story_id.
            cursor = database.query("stories", PROJECTION, "story_id=?", new String[]{id}, null, null, "_id DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String json = cursor.getString(2);
                        OfflineArticle oa = SqliteOfflineArticleStore.deserialize(json);
                        articles.add(oa);
                    } while (cursor.moveToNext());

                    // Rows are ordered newest first, so the latest copy is returned
                    return articles.get(0);
                }
            }
        } catch (Exception e) {
            // On failure null is returned, the same as for an id with no row.
            Logger.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    @Override
    public void add(OfflineArticle article) {
        // Deleting first makes saving a replace: saving id "a" twice leaves one row holding the
        // second copy.
        remove(article.getId()); // Remove existing with same id
        ContentValues contentValues = new ContentValues();
        contentValues.put("story_id", article.getId());
        contentValues.put("story_data", SqliteOfflineArticleStore.serialize(article));
        database.insert("stories", null, contentValues);
    }

    /**
     * String.valueOf turns a null id into the text "null", so a null id matches only rows whose
     * story_id is that text.
     */
    @Override
    public void remove(String id) {
        // Bound argument keeps the id out of the SQL text
        database.delete("stories", "story_id = ?", new String[]{String.valueOf(id)});
    }
}
