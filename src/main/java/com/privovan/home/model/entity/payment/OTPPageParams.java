/*
 * Five text values for an OTP page: amount payable, payment id, mobile number, email and currency.
 * Only getters exist, so an instance made with new keeps every field null.
 */
package com.privovan.home.model.entity.payment;

public class OTPPageParams {
    private String amountPayable;
    private String paymentId;
    private String mobileNumber;
    private String emailId;
    private String currency;

    public String getAmountPayable() {
        return amountPayable;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getCurrency() {
        return currency;
    }
}
