/*
 * Maps each content kind of a post or comment to a fixed integer index and back, falling back to
 * POST_TEXT whenever a lookup finds no match.
 */
package com.privovan.discussionboard.model.entity.client;

/**
 * Denotes the type of content on a Discuss Card
 */
public enum DiscussContentType {

    POST_TEXT(0),
    POST_IMAGE(1),
    COM_TEXT(2),
    COM_IMAGE(3);

    private int index;

    DiscussContentType(int index) {
        this.index = index;
    }

    /**
     * Scans values() in order; an unknown index such as 7 or -1 yields POST_TEXT rather than null
     * or an exception.
     */
    public static DiscussContentType fromIndex(int index) {
        for (DiscussContentType type : values()) {
            if (type.index == index) return type;
        }
        return POST_TEXT;
    }

    /**
     * A null argument matches no constant, so it returns 0, the POST_TEXT index.
     */
    public static int getIndex(DiscussContentType type) {
        for (DiscussContentType discussContentType : values()) {
            if (discussContentType == type) return discussContentType.index;
        }
        return POST_TEXT.index;
    }
}
