package com.privovan.home.model.entity.payment;

/**
 * Scope of units that a step payment covers, from one unit to all.
 */
public enum StepPaymentType {

    /**
     * Single user units selected for payment.
     * */
    SINGLE,

    /**
     * Multiple user units selected for payment.
     * */
    MULTIPLE,

    /**
     * All Units purchased to unlock all units.
     * */
    ALL;
}
