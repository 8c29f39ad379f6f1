/*
 * Payment request data: a product type, item ids held as one string, and a list of PaymentItemList
 * entries. Only getters exist, and the list is returned as held, so a caller's changes reach this
 * object.
 */
package com.privovan.home.model.entity.payment;

import java.util.ArrayList;

public class PaymentParams {
    private String productType;
    private String itemIds;
    private ArrayList<PaymentItemList> booksPurchasedList;

    public String getProductType() {
        return productType;
    }

    public String getItemIds() {
        return itemIds;
    }


    public ArrayList<PaymentItemList> getBooksPurchasedList() {
        return booksPurchasedList;
    }

}
