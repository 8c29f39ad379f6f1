/*
 * Holds a TV push: the navigation type index as text and an item id, both readable, plus date,
 * version and timeStamp. Those three have setters only and stay on this model, apart from the
 * same-named fields of its base info.
 */
package com.ralnofen.notification.model.entity;

import java.io.Serializable;

/**
 * Entity model for TV Notification Events
 */
public class TVNavModel extends BaseModel implements Serializable {
    /**
     * Index of a {@link NavigationType} as text.
     */
    private String navigationType;
    private String itemId;
    private long date;
    private String version;
    private long timeStamp;

    public String getNavigationType() {
        return navigationType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
