package com.ralnofen.notification.model.entity;

/**
 * Section a notification belongs to. The store keeps the constant's name in not_section.
 */
public enum NotificationSectionType {
    APP,
    BOOKS,
    NEWS,
    TESTPREP,
    TV;

    /**
     * Returns the constant with this name, or null for a null or unknown name.
     */
    public static NotificationSectionType fromName(String name) {
        for (NotificationSectionType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
