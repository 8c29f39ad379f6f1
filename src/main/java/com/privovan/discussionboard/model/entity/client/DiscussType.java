package com.privovan.discussionboard.model.entity.client;

/**
 *  Denotes the type of the discussions. The values could be ALL, MY..
 */
public enum DiscussType {
    ALL(0, "ALL POSTS"),
    MY(1, "MY POSTS");

    private String name;
    private int index;

    private DiscussType(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Returns the display label, so MY gives "MY POSTS".
     */
    public String getName() {
        return name;
    }
}
