/*
 * Two payment entity kinds, SUBSCRIPTION and OTHERS.
 */
package com.privovan.home.model.entity.payment;

public enum PaymentEntityType {
    SUBSCRIPTION,
    OTHERS
}
