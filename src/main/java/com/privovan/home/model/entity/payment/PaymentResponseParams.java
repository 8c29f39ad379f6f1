/*
 * Result of a payment, held as text: order, payment and cart ids, promo and item ids, contact
 * details, amounts payable and paid, method, entity, failure reason, languages and currency, plus
 * a list of BooksPurchased. Every value is read through a getter and none has a setter, so an
 * instance made with new answers null everywhere. Amounts stay strings, and nothing here parses or
 * checks them.
 */
package com.privovan.home.model.entity.payment;

import java.util.List;

public class PaymentResponseParams {
    private String orderId;
    private String paymentId;
    private String promoIds;
    private String itemIds;
    private String emailId;
    private String mobileNumber;
    private String cartId;
    private String amountPayable;
    /**
     * These hold one method and one entity, where PaymentStartParameters holds the plural
     * paymentMethods and paymentEntities.
     */
    private String paymentMethod;
    private String paymentEntity;
    private String amountPaid;
    private String failureReason;
    /**
     * getBooksPurchasedList hands back this same list, so changes by a caller show up here.
     */
    private List<BooksPurchased> booksPurchasedList;
    private String langs;
    private String currency;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentEntity() {
        return paymentEntity;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPromoIds() {
        return promoIds;
    }

    public String getItemIds() {
        return itemIds;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getCartId() {
        return cartId;
    }

    public String getAmountPayable() {
        return amountPayable;
    }

    public List<BooksPurchased> getBooksPurchasedList() {
        return booksPurchasedList;
    }

    public String getLangs() {
        return langs;
    }

    public String getCurrency() {
        return currency;
    }
}
