package com.privovan.news.model.internal.offline;

import com.privovan.news.model.entities.OfflineArticle;

import java.util.List;

/**
 * Store and retrieve articles for offline viewing.
 * Repository will call these so implementation can be database, file, in memory etc.
 */
public interface OfflineArticleStore {

    /**
     * Callers open before and close after each operation, as the repository does.
     */
    void open();

    void add(OfflineArticle article);

    void close();

    List<OfflineArticle> getArticles(int limit);

    OfflineArticle getArticle(String id);

    void remove(String id);
}
