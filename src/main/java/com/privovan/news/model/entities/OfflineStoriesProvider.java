package com.privovan.news.model.entities;

import com.privovan.news.model.internal.content.OfflineArticleRepository;
import com.ralnofen.common.helper.common.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide store of offline articles. Saved articles live in the SQLite stories table through
 * the content repository of the running application; the state of a save in progress is kept in
 * memory. An article with no state in memory is COMPLETED when it is stored and NONE otherwise.
 */
public class OfflineStoriesProvider {

    private static OfflineStoriesProvider instance;
    private final Map<String, NewsArticleState> states = new HashMap<>();

    public static synchronized OfflineStoriesProvider getInstance() {
        if (instance == null) {
            instance = new OfflineStoriesProvider();
        }
        return instance;
    }

    /**
     * Stores the article and marks it COMPLETED.
     */
    public void saveArticle(OfflineArticle article) {
        repository().save(article);
        states.put(article.getId(), NewsArticleState.COMPLETED);
    }

    public List<OfflineArticle> getAllArticles() {
        return repository().getAll();
    }

    public OfflineArticle getArticle(String id) {
        return repository().get(id);
    }

    public NewsArticleState getArticleState(String id) {
        NewsArticleState state = states.get(id);
        if (state == null) {
            state = repository().get(id) != null ? NewsArticleState.COMPLETED : NewsArticleState.NONE;
        }
        return state;
    }

    public void setArticleState(String id, NewsArticleState state) {
        states.put(id, state);
    }

    /**
     * Removes the stored copy; the article then reads as NONE.
     */
    public void deleteArticle(OfflineArticle article) {
        repository().remove(article);
        states.remove(article.getId());
    }

    private OfflineArticleRepository repository() {
        return new OfflineArticleRepository(CommonUtils.getApplication());
    }
}
