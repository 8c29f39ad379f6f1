/*
 * Lazily created, process-wide in-memory holder for one list of content assets, shared through
 * getInstance.
 */
package com.privovan.news.model.entities.mem;

import com.privovan.news.model.entities.BaseContentAsset;

import java.util.ArrayList;
import java.util.List;

public class NewsMemManager {

    private static volatile NewsMemManager instance;
    private List<BaseContentAsset> storyList = new ArrayList<>();

    public static NewsMemManager getInstance() {
        if (instance == null) {
            synchronized (NewsMemManager.class) {
                if (instance == null) {
                    instance = new NewsMemManager();
                }
            }
        }
        return instance;
    }

    public List<BaseContentAsset> getStoryList() {
        return storyList;
    }

    public void setStoryList(List<BaseContentAsset> storyList) {
        // Copies the argument, so later edits to the caller's list do not leak in; a null argument
        // throws.
        this.storyList = new ArrayList<>(storyList);
    }

    /**
     * Clears in place, so any list earlier returned by getStoryList also becomes empty.
     */
    public void clear() {
        storyList.clear();
    }
}
