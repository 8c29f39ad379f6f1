/*
 * Callback a read-more screen implements; its caller drives a loading indicator, passes a status
 * type, and supplies a story list, an empty state, an HTML message or a toast text.
 */
package com.privovan.news.view.listener;

import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.ReadMoreStatusType;

import java.util.List;

/**
 * View that shows read-more stories.
 */
public interface ReadMoreView {
    void showToast(String errorMsg);

    void showMessage(String html);

    void showLoading();

    void hideLoading();

    void setReadMoreStatus(ReadMoreStatusType statusType);

    void showStories(List<BaseContentAsset> stories);

    void showEmptyState();
}
