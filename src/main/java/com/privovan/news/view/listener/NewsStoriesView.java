package com.privovan.news.view.listener;

import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.NewsFilters;
import com.ralnofen.common.model.entity.model.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * View that shows the list of news stories and its filters.
 */
public interface NewsStoriesView {
    /**
     * Replaces the current list. The next page URL accompanies the stories.
     */
    void showFreshStories(ArrayList<BaseContentAsset> stories, String nextPageUrl);

    void showFilters(List<NewsFilters> filters);

    /**
     * Adds a further page after the existing stories.
     */
    void appendStories(ArrayList<BaseContentAsset> stories, String nextPageUrl);

    /**
     * Inserts a single story.
     */
    void addStory(BaseContentAsset story);

    void onRefresh();

    /**
     * Reports failure as a Status, not as plain text.
     */
    void showStatusError(Status status);
}
