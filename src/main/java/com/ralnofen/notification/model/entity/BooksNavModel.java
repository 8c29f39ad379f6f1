/*
 * Holds the data of a book notification event; only the book id is exposed, and it doubles as the
 * unique id.
 */
package com.ralnofen.notification.model.entity;

import java.io.Serializable;

/**
 * Entity model for Books Notification Events
 */
public class BooksNavModel extends BaseModel implements Serializable {
    private String bookId;
    private String bookLanguage = "";
    private String bookListId;
    private String imageLink;
    private NotificationSectionType sectionType;
    private NotificationLayoutType layoutType;
    private String sType;
    private String promoId;

    public String getBookId() {
        return bookId;
    }

    /**
     * Two instances with equal bookId report the same unique id, whatever their other fields hold.
     */
    @Override
    public String getUniqueId() {
        return bookId;
    }
}
