/*
 * Enum of a chapter's loading stages, each paired with an integer code running from -1 for INVALID
 * up to 4.
 */
package com.privovan.epubreader.model.entity;

public enum ChapterLoadState {

    INVALID(-1),
    NOT_STARTED(0),
    STARTED(1),
    VIEW_CREATED(2),
    PAGINATION_START(3),
    PAGINATION_COMPLETED(4);

    private final int code;

    ChapterLoadState(int value) {
        this.code = value;
    }

    public int getCode() {
        return this.code;
    }

}
