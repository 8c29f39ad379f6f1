/*
 * Values for starting a payment, all strings: amount, payment and order ids, contact details,
 * promo and item ids, languages, currency, and payment methods and entities. Only getters exist,
 * so an instance made with new keeps every field null.
 */
package com.privovan.home.model.entity.payment;

public class PaymentStartParameters {
    private String amountPayable;
    private String paymentId;
    private String mobileNumber;
    private String promoIds;
    private String langs;
    private String itemIds;
    private String emailId;
    private String orderId;
    /**
     * These are the plural counterparts of paymentMethod and paymentEntity in
     * PaymentResponseParams.
     */
    private String paymentMethods;
    private String paymentEntities;
    private String currency;

    public String getPaymentMethods() {
        return paymentMethods;
    }

    public String getPaymentEntities() {
        return paymentEntities;
    }

    public String getAmountPayable() {
        return amountPayable;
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

    public String getLangs() {
        return langs;
    }

    public String getCurrency() {
        return currency;
    }
}
