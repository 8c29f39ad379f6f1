/*
 * Saves, lists, looks up and removes offline articles through a SQLite-backed OfflineArticleStore.
 * Each method opens the store, does one operation and closes it again.
 */
package com.privovan.news.model.internal.content;

import android.content.Context;

import com.privovan.news.model.entities.OfflineArticle;
import com.privovan.news.model.internal.offline.OfflineArticleStore;
import com.privovan.news.model.internal.offline.SqliteOfflineArticleStore;

import java.util.List;

public class OfflineArticleRepository {

    private OfflineArticleStore store;

    public OfflineArticleRepository(Context context) {
        store = new SqliteOfflineArticleStore(context);
    }

    public void save(OfflineArticle article) {
        store.open();
        store.add(article);
        store.close();
    }

    public List<OfflineArticle> getAll() {
        store.open();
        // The SQLite store returns every row, newest first, whatever limit it is given.
        List<OfflineArticle> articles = store.getArticles(100); //TODO limit
        store.close();
        return articles;
    }

    public OfflineArticle get(String id) {
        store.open();
        OfflineArticle oa = store.getArticle(id);
        store.close();
        return oa;
    }

    public void remove(OfflineArticle article) {
        store.open();
        // Removal is by the article's id, which the store matches against story_id, so every saved
        // row with that id goes.
        store.remove(article.getId());
        store.close();
    }
}
