package com.privovan.discussionboard.model.entity.server;

import java.io.Serializable;

/**
 * The User data model of the one who posted the data in discuss.
 */
public class DiscussUser implements Serializable {

    /**
     * id has no getter; only name and iconUrl are read through this class.
     */
    String id;
    String name;
    String iconUrl;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
