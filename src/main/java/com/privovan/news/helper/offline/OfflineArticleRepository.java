/*
 * Thin facade over the OfflineStoriesProvider singleton. Every method passes its arguments
 * unchanged and returns the provider's result, covering saving, listing, looking up and deleting
 * offline articles and reading or setting their download state by id.
 */
package com.privovan.news.helper.offline;

import com.privovan.news.model.entities.NewsArticleState;
import com.privovan.news.model.entities.OfflineArticle;
import com.privovan.news.model.entities.OfflineStoriesProvider;

import java.util.List;

public class OfflineArticleRepository {
    /**
     * The singleton is fetched once, when the repository is created, and every call goes to that
     * instance.
     */
    private OfflineStoriesProvider provider = OfflineStoriesProvider.getInstance();

    public void saveArticle(OfflineArticle article) {
        provider.saveArticle(article);
    }

    public List<OfflineArticle> getAllArticles() {
        return provider.getAllArticles();
    }

    public OfflineArticle getArticle(String id) {
        return provider.getArticle(id);
    }

    public NewsArticleState getArticleState(String id) {
        return provider.getArticleState(id);
    }

    public void setArticleState(String id, NewsArticleState state) {
        provider.setArticleState(id, state);
    }

    public void deleteArticle(OfflineArticle article) {
        provider.deleteArticle(article);
    }
}
