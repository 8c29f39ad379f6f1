package com.ralnofen.common.model.entity;

/**
 * Posted on the local bus when the stored notifications change.
 */
public class NotificationUpdate {

    private final int unseenCount;

    public NotificationUpdate(int unseenCount) {
        this.unseenCount = unseenCount;
    }
}
