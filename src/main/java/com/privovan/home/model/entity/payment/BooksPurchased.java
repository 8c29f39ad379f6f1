/*
 * Read-only record of one purchased item: ids, name, parent id, amount paid, currency and
 * language, all kept as text. It has no setters or constructor, so an instance made with new has
 * every field null.
 */
package com.privovan.home.model.entity.payment;

public class BooksPurchased {
    private String itemId;
    private String itemName;
    private String parentItemId;
    private String currency;
    private String amountPaid;
    private String lang;


    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getParentItemId() {
        return parentItemId;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public String getLang() {
        return lang;
    }

    public String getCurrency() {
        return currency;
    }
}
