package com.ralnofen.notification.model.entity;

import java.io.Serializable;

/**
 * Entity model for News Notification Events
 */
public class NewsNavModel extends BaseModel implements Serializable {
    private String newsId;

    public String getNewsId() {
        return newsId;
    }
}
