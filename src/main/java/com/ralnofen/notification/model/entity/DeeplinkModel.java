/*
 * Holds a notification's deeplink URL, its section and layout types, and a flag for falling back
 * to home when the link fails; only the URL and the flag have getters.
 */
package com.ralnofen.notification.model.entity;

import java.io.Serializable;

/**
 * Entity Model for Events with Deeplinks in payloads
 *
 * @see com.ralnofen.notification.model.entity.BaseModel
 */
public class DeeplinkModel extends BaseModel implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 6189346579187744175L;
    private String deeplinkUrl;
    private NotificationSectionType sectionType;
    private NotificationLayoutType layoutType;
    private boolean fallbackToHomeOnFailure;

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public boolean isFallbackToHomeOnFailure() {
        return fallbackToHomeOnFailure;
    }
}
