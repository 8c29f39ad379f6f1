package com.privovan.news.model.entities;

/**
 * Offline-save state of an article: not saved, being saved, saved, or the last save failed.
 */
public enum NewsArticleState {
    NONE, DOWNLOADING, COMPLETED, FAILED
}
