package com.privovan.news.model.entities;

/**
 * Posted on the local bus whenever the offline-save state of an article changes.
 */
public class ArticleStateChangeEvent {
    private final String articleId;
    private final NewsArticleState state;

    public ArticleStateChangeEvent(String articleId, NewsArticleState state) {
        this.articleId = articleId;
        this.state = state;
    }

    public String getArticleId() {
        return articleId;
    }

    public NewsArticleState getState() {
        return state;
    }
}
