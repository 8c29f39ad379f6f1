/*
 * Carries the fields every notification model shares, as a plain bean with no logic beyond
 * hasTitle. BaseModel holds one instance, and NavigationModel forwards its own setters into it.
 * NotificationHelper.prepareBaseInfo derives layoutType and urdu from the image links and language
 * code, and NotificationHelper.isNotificationActive reads state and removedFromTray. id and
 * displayMessage have getters but no setters here, so their values come from deserialized data.
 */
package com.ralnofen.notification.model.entity;

import java.io.Serializable;

/**
 * Common info of a notification: ids, texts, image links, layout and its state in the store.
 * Passed in the dismiss intent, so it must stay serializable.
 */
public class BaseInfo implements Serializable {
    /**
     * Row id in the notification store and default id in the tray.
     */
    private int uniqueId;
    /**
     * Id given by the server, reported to analytics.
     */
    private String id;
    /**
     * A string id separate from id and uniqueId; legacy pushes set it through
     * NavigationModel.setNotificationId.
     */
    private String notificationId;
    private long timeStamp;
    private int priority;
    /**
     * NotificationSectionType.fromName turns a stored name back into this value and gives null for
     * an unknown name.
     */
    private NotificationSectionType sectionType;
    private String title;
    private String message;
    /**
     * Text shown in place of message when set.
     */
    private String displayMessage;
    private String imageLink;
    private String imageLinkV2;
    /**
     * prepareBaseInfo picks the big picture layout when this or bigImageLinkV2 is non-blank, and
     * the small layout only when both are blank.
     */
    private String bigImageLink;
    private String bigImageLinkV2;
    private String bigText;
    private long expiryTime;
    private String language;
    /**
     * When non-null, prepareBaseInfo sets urdu from this code; a null code leaves urdu unchanged,
     * false by default.
     */
    private String languageCode;
    private long displayTime;
    /**
     * prepareBaseInfo overwrites this, so a layout set before that call does not survive it.
     */
    private NotificationLayoutType layoutType;
    private String version;
    private boolean urdu;
    /**
     * isNotificationActive treats a notification as active only when this is 1 and removedFromTray
     * is false; a missing model or base info counts as inactive.
     */
    private int state;
    private boolean removedFromTray;
    private boolean grouped;

    /**
     * BaseModel.getUniqueId returns this as text, so 42 becomes "42".
     */
    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getId() {
        return id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public NotificationSectionType getSectionType() {
        return sectionType;
    }

    public void setSectionType(NotificationSectionType sectionType) {
        this.sectionType = sectionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * True when a title of its own is set; the notification then shows it in place of the
     * message.
     */
    public boolean hasTitle() {
        // An empty title counts as absent, but a title of only spaces, such as " ", counts as set,
        // since only the length is checked.
        return title != null && title.length() > 0;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getImageLinkV2() {
        return imageLinkV2;
    }

    public void setImageLinkV2(String imageLinkV2) {
        this.imageLinkV2 = imageLinkV2;
    }

    public String getBigImageLink() {
        return bigImageLink;
    }

    public void setBigImageLink(String bigImageLink) {
        this.bigImageLink = bigImageLink;
    }

    public String getBigImageLinkV2() {
        return bigImageLinkV2;
    }

    public void setBigImageLinkV2(String bigImageLinkV2) {
        this.bigImageLinkV2 = bigImageLinkV2;
    }

    public String getBigText() {
        return bigText;
    }

    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public NotificationLayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(NotificationLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isUrdu() {
        return urdu;
    }

    public void setUrdu(boolean urdu) {
        this.urdu = urdu;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setRemovedFromTray(boolean removedFromTray) {
        this.removedFromTray = removedFromTray;
    }

    public boolean isRemovedFromTray() {
        return removedFromTray;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }
}
