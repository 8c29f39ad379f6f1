/*
 * Pairs an item id with its parent item id; the fields are package-private, so only this package
 * can set them.
 */
package com.privovan.home.model.entity.payment;

public class PaymentItemList {
    String itemId;
    String parentItemId;

    public String getParentItemId() {
        return parentItemId;
    }

    public String getItemId() {
        return itemId;
    }
}
