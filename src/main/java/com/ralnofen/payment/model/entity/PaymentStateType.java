package com.ralnofen.payment.model.entity;

/**
 * States of the shopping page, as its script names them through the bridge.
 */
public enum PaymentStateType {
    CART_LOAD,
    PAYMENT_LOAD,
    PAYMENT_INIT,
    PAYMENT_SUCCESS,
    PAYMENT_FAILURE;

    /**
     * @return the state whose name equals the given one, null for a blank or unknown name
     */
    public static PaymentStateType fromName(String name) {
        for (PaymentStateType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
