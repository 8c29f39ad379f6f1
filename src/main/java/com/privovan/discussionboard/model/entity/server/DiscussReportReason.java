package com.privovan.discussionboard.model.entity.server;

import java.io.Serializable;

/**
 * The data model that defines the reasons for which user can flag content
 */
public class DiscussReportReason implements Serializable {

    private String key;
    private String display;

    public String getKey() {
        return this.key;
    }

    public String getDisplay() {
        return this.display;
    }

    /**
     * Returns the display text, so string conversion shows the user-facing label. The result is
     * null when display was never set.
     */
    @Override
    public String toString() {
        return this.display;
    }
}
