package com.ralnofen.payment.model.entity;

/**
 * Build environment named in the cart payload.
 */
public enum PaymentEnvironment {
    DEBUG,
    PROD
}
