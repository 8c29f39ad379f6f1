/*
 * Callback a groups screen implements so its loader can report loading state, errors and the
 * fetched news groups.
 */
package com.privovan.news.view.listener;

import com.privovan.news.model.entities.NewsGroups;
import com.ralnofen.common.model.entity.model.Status;

import java.util.List;

public interface GroupsView {
    void showError(Status errorStatus);
    void showGroups(List<NewsGroups> groups);
    void setLoading(boolean isLoading);
}
