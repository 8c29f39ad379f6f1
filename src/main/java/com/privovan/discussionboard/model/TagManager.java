/*
 * Keeps the process-wide list of tags the user has selected, toggled one at a time. Membership
 * relies on DiscussTag.equals through contains and remove.
 */
package com.privovan.discussionboard.model;

import com.privovan.discussionboard.model.entity.server.DiscussTag;

import java.util.ArrayList;

public class TagManager {

    private final String TAG = TagManager.class.getSimpleName();
    private ArrayList<DiscussTag> selectedTags;
    private static volatile TagManager instance;

    private TagManager() {
        this.selectedTags = new ArrayList<>();
    }

    public static TagManager getInstance() {
        if (instance == null) {
            synchronized (TagManager.class) {
                if (instance == null) {
                    instance = new TagManager();
                }
            }
        }
        return instance;
    }



    public boolean isTagSelected(DiscussTag tag) {
        return this.selectedTags.contains(tag);
    }

    /**
     * Adds a tag that is not present and removes it otherwise, so calling twice leaves the
     * selection unchanged.
     */
    public synchronized void toggleTag(DiscussTag tag) {
        if (this.selectedTags.contains(tag)) {
            this.selectedTags.remove(tag);
        } else {
            this.selectedTags.add(tag);
        }
    }

    public synchronized void clearTags(){
        this.selectedTags.clear();
    }


    /**
     * Returns the live list, so a caller sees later toggles and clears.
     */
    public ArrayList<DiscussTag> getTags() {
        return selectedTags;
    }


}
