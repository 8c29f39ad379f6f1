package com.ralnofen.payment.model.entity;

/**
 * What the shopping screen opens: the cart, or the payment page of a url.
 */
public enum ShoppingTargetType {
    CART,
    PAYMENT
}
