/*
 * Keeps a legacy push in two places. The setters for shared fields write straight into the
 * BaseInfo created by the constructor, while navigation fields such as label, launch and bookId
 * stay in this model's own fields. getTitle reads back through the base info in the same way.
 * Every forwarding method calls getBaseInfo(), so they all need the base info to stay non-null;
 * after setBaseInfo(null) from BaseModel they would throw.
 */
package com.ralnofen.notification.model.entity;

import java.io.Serializable;

/**
 * Model of a legacy push, read from the "~" separated message. The common notification fields go
 * into its base info; the navigation fields stay on the model.
 */
public class NavigationModel extends BaseModel implements Serializable {
    /**
     * Kept on the model, unlike imageLink and bigImageLink, which go into the base info.
     */
    private String inboxImageLink;
    private String label;
    /**
     * Index of a {@link NavigationType} as text.
     */
    private String navigationType;
    private String launch;
    private String retailer;
    private String referrer;
    private String bookId;
    private String bookCategoryId;
    private String topicKey;
    private String fromChe;
    private String fromWebsite;
    private String categoryId;
    private String cardId;

    /**
     * Creating the base info here is what lets the forwarding setters below run on a fresh model
     * without a null check.
     */
    public NavigationModel() {
        setBaseInfo(new BaseInfo());
    }

    /**
     * Forwarding setter: the value lives only in the base info, so a later setBaseInfo replaces it
     * along with everything else set this way.
     */
    public void setTimeStamp(long timeStamp) {
        getBaseInfo().setTimeStamp(timeStamp);
    }

    public void setImageLink(String imageLink) {
        getBaseInfo().setImageLink(imageLink);
    }

    public void setBigImageLink(String bigImageLink) {
        getBaseInfo().setBigImageLink(bigImageLink);
    }

    public void setBigText(String bigText) {
        getBaseInfo().setBigText(bigText);
    }

    public void setLayoutType(NotificationLayoutType layoutType) {
        getBaseInfo().setLayoutType(layoutType);
    }

    public void setPriority(int priority) {
        getBaseInfo().setPriority(priority);
    }

    public void setImageLinkV2(String imageLinkV2) {
        getBaseInfo().setImageLinkV2(imageLinkV2);
    }

    public void setBigImageLinkV2(String bigImageLinkV2) {
        getBaseInfo().setBigImageLinkV2(bigImageLinkV2);
    }

    public void setUrdu(boolean urdu) {
        getBaseInfo().setUrdu(urdu);
    }

    public void setLanguageCode(String languageCode) {
        getBaseInfo().setLanguageCode(languageCode);
    }

    public void setNotificationId(String notificationId) {
        getBaseInfo().setNotificationId(notificationId);
    }

    public void setSectionType(NotificationSectionType sectionType) {
        getBaseInfo().setSectionType(sectionType);
    }

    /**
     * Reads the base info's title, so it returns whatever setTitle stored there, or null if
     * nothing was stored.
     */
    public String getTitle() {
        return getBaseInfo().getTitle();
    }

    public void setTitle(String title) {
        getBaseInfo().setTitle(title);
    }

    public void setInboxImageLink(String inboxImageLink) {
        this.inboxImageLink = inboxImageLink;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Kept as text, so reading it as a NavigationType takes parsing plus NavigationType.fromIndex;
     * for example "10" gives TYPE_OPEN_NEWSITEM and "12" gives null.
     */
    public String getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    public void setRetailer(String retailer) {
        this.retailer = retailer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookCategoryId(String bookCategoryId) {
        this.bookCategoryId = bookCategoryId;
    }

    public void setTopicKey(String topicKey) {
        this.topicKey = topicKey;
    }

    public void setFromChe(String fromChe) {
        this.fromChe = fromChe;
    }

    public void setFromWebsite(String fromWebsite) {
        this.fromWebsite = fromWebsite;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
