/*
 * Three download outcomes. Each is a single shared instance whose article slot, once set, is seen
 * by every holder of that constant.
 */
package com.privovan.news.model.entities;

public enum OfflineContentDownloadEvent {
    SUCCESS, IN_PROGRESS, FAILURE;

    private OfflineArticle article;

    public OfflineArticle getArticle() {
        return article;
    }

    public void setArticle(OfflineArticle article) {
        this.article = article;
    }
}
