/*
 * Three read-more status values whose ordinal follows declaration order, with READ_MORE at 0.
 */
package com.privovan.news.model.entities;

public enum ReadMoreStatusType {
    READ_MORE,
    LOADING,
    REFRESH
}
