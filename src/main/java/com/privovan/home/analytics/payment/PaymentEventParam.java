/*
 * Lists the property keys used by payment analytics events. Each constant carries the wire name
 * returned by getName() and a flag returned by isFlurry(), which is true for every constant. Wire
 * names are the constant names in lower case, except SKU_IDS, which is sent as item_ids. Renaming
 * a constant therefore does not change the key that is reported.
 */
package com.privovan.home.analytics.payment;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

 public enum PaymentEventParam implements NhAnalyticsEventParam {
    STEP_IDS("step_ids", true),
    UNIT_IDS("unit_ids", true),
    SKU_IDS("item_ids", true),
    ORDER_ID("order_id", true),
    PAYMENT_ID("payment_id", true),
    PAYMENT_METHODS("payment_methods", true),
    PAYMENT_METHOD("payment_method", true),
    PAYMENT_ENTITY("payment_entity", true),
    PAYMENT_ENTITIES("payment_entities", true),
    PAYMENT_PAGE_LOAD_TIME("payment_page_load_time",true),
    AMOUNT_PAYABLE("amount_payable", true),
    EMAIL_ENTERED("email_entered", true),
    PROMO_IDS("promo_ids", true),
    PROMO_ID("promo_id",true),
    EMAIL_ID("email_id", true),
    MOBILE_NUMBER("mobile_number", true),
    AMOUNT_PAID("amount_paid", true),
    FAILURE_REASON("failure_reason", true);

    private final String name;
    private final boolean isFlurry;

    PaymentEventParam(String name, boolean isFlurry) {
        this.name = name;
        this.isFlurry = isFlurry;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlurry() {
        return this.isFlurry;
    }
}
