/*
 * Turns JSON payloads from the payment flow into analytics property maps and logs one of four
 * payment events under the PRIVOVAN section. Each track method parses its string with a fresh Gson
 * instance. The loaded and start events use PaymentStartParameters, and the success and failed
 * events use PaymentResponseParams. Each method copies fields one by one into a HashMap keyed by
 * PaymentEventParam and hands the map to AnalyticsClient.logEvent. trackPaymentLoaded also reads
 * and then clears a page start time kept in PreferenceStore, so that time must already be stored
 * for a load duration to be reported.
 */
package com.privovan.home.analytics.payment;

import com.privovan.home.model.entity.payment.PaymentResponseParams;
import com.privovan.home.model.entity.payment.PaymentStartParameters;
import com.google.gson.Gson;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds analytics property maps from payment JSON payloads and logs them under the PRIVOVAN
 * section. Optional fields are added only when non-blank or non-empty, so a missing key means
 * missing data, never an empty value.
 */
public class PaymentAnalyticsHelper {

    /**
     * Compared case-insensitively with paymentType in trackPaymentSuccess to decide whether item
     * IDs are reported as step IDs or unit IDs.
     */
    private static final String STEP = "STEP";
    private static final String UNIT = "UNIT";
    /**
     * These are the only two values EMAIL_ENTERED takes. Unlike the other fields it is put into
     * every map, so it is present even when no email was supplied.
     */
    private static final String YES = "yes";
    private static final String NO = "no";

    /**
     * A blank data string, or a payload that parses to null such as the JSON literal null, logs
     * nothing. Malformed JSON is not caught here, so Gson's parse exception reaches the caller.
     */
    public static void trackPaymentStart(String paymentType, String data) {
        if (CommonUtils.isNullOrBlank(data)) {
            return;
        }
        PaymentStartParameters params = new Gson().fromJson(data, PaymentStartParameters.class);
        if (params == null) {
            return;
        }
        Map<NhAnalyticsEventParam, Object> props = new HashMap<>();
        if (!CommonUtils.isNullOrBlank(params.getPaymentMethods())) {
            props.put(PaymentEventParam.PAYMENT_METHODS, params.getPaymentMethods());
        }
        if (!CommonUtils.isNullOrBlank(params.getPaymentEntities())) {
            props.put(PaymentEventParam.PAYMENT_ENTITIES, params.getPaymentEntities());
        }
        if (!CommonUtils.isNullOrBlank(params.getAmountPayable())) {
            props.put(PaymentEventParam.AMOUNT_PAYABLE, params.getAmountPayable());
        }
        if (!CommonUtils.isNullOrBlank(params.getPaymentId())) {
            props.put(PaymentEventParam.PAYMENT_ID, params.getPaymentId());
        }
        if (!CommonUtils.isNullOrBlank(params.getOrderId())) {
            props.put(PaymentEventParam.ORDER_ID, params.getOrderId());
        }
        if (!CommonUtils.isNullOrBlank(params.getPromoIds())) {
            props.put(PaymentEventParam.PROMO_IDS, params.getPromoIds());
        }
        if (!CommonUtils.isNullOrBlank(params.getItemIds())) {
            // Start, loaded and failed payloads report item IDs under SKU_IDS, whose wire name is
            // item_ids. Only the success path splits them by payment type.
            props.put(PaymentEventParam.SKU_IDS, params.getItemIds());
        }
        // A non-blank emailId yields both EMAIL_ID and EMAIL_ENTERED=yes. A null or blank one
        // yields EMAIL_ENTERED=no and no EMAIL_ID key.
        if (!CommonUtils.isNullOrBlank(params.getEmailId())) {
            props.put(PaymentEventParam.EMAIL_ID, params.getEmailId());
            props.put(PaymentEventParam.EMAIL_ENTERED, YES);
        } else {
            props.put(PaymentEventParam.EMAIL_ENTERED, NO);
        }
        if (!CommonUtils.isNullOrBlank(params.getMobileNumber())) {
            props.put(PaymentEventParam.MOBILE_NUMBER, params.getMobileNumber());
        }
        AnalyticsClient.logEvent(PaymentEvent.PAYMENT_START, NhAnalyticsEventSection.PRIVOVAN, props);
    }

    /**
     * Unlike the other track methods, a blank data string or a null parse result still logs
     * PAYMENT_FAILED, with a null property map, so a failure is counted even without details.
     */
    public static void trackPaymentFailed(String paymentType, String data) {
        if (CommonUtils.isNullOrBlank(data)) {
            AnalyticsClient.logEvent(PaymentEvent.PAYMENT_FAILED, NhAnalyticsEventSection.PRIVOVAN, null);
            return;
        }
        PaymentResponseParams params = new Gson().fromJson(data, PaymentResponseParams.class);
        if (params == null) {
            AnalyticsClient.logEvent(PaymentEvent.PAYMENT_FAILED, NhAnalyticsEventSection.PRIVOVAN, null);
            return;
        }
        Map<NhAnalyticsEventParam, Object> props = new HashMap<>();
        if (!CommonUtils.isNullOrBlank(params.getPaymentMethod())) {
            props.put(PaymentEventParam.PAYMENT_METHOD, params.getPaymentMethod());
        }
        if (!CommonUtils.isNullOrBlank(params.getPaymentEntity())) {
            props.put(PaymentEventParam.PAYMENT_ENTITY, params.getPaymentEntity());
        }
        if (!CommonUtils.isNullOrBlank(params.getAmountPayable())) {
            props.put(PaymentEventParam.AMOUNT_PAYABLE, params.getAmountPayable());
        }
        if (!CommonUtils.isNullOrBlank(params.getPaymentId())) {
            props.put(PaymentEventParam.PAYMENT_ID, params.getPaymentId());
        }
        if (!CommonUtils.isNullOrBlank(params.getOrderId())) {
            props.put(PaymentEventParam.ORDER_ID, params.getOrderId());
        }
        if (!CommonUtils.isNullOrBlank(params.getPromoIds())) {
            props.put(PaymentEventParam.PROMO_IDS, params.getPromoIds());
        }
        if (!CommonUtils.isNullOrBlank(params.getItemIds())) {
            props.put(PaymentEventParam.SKU_IDS, params.getItemIds());
        }
        // FAILURE_REASON is added only on this event, although trackPaymentSuccess parses the same
        // response type.
        if (!CommonUtils.isNullOrBlank(params.getFailureReason())) {
            props.put(PaymentEventParam.FAILURE_REASON, params.getFailureReason());
        }
        if (!CommonUtils.isNullOrBlank(params.getEmailId())) {
            props.put(PaymentEventParam.EMAIL_ID, params.getEmailId());
            props.put(PaymentEventParam.EMAIL_ENTERED, YES);
        } else {
            props.put(PaymentEventParam.EMAIL_ENTERED, NO);
        }
        if (!CommonUtils.isNullOrBlank(params.getMobileNumber())) {
            props.put(PaymentEventParam.MOBILE_NUMBER, params.getMobileNumber());
        }
        AnalyticsClient.logEvent(PaymentEvent.PAYMENT_FAILED, NhAnalyticsEventSection.PRIVOVAN, props);
    }

    /**
     * Blank or null-parsing data logs nothing. This event reports AMOUNT_PAID rather than
     * AMOUNT_PAYABLE and never uses SKU_IDS.
     */
    public static void trackPaymentSuccess(String paymentType, String data) {
        if (CommonUtils.isNullOrBlank(data)) {
            return;
        }
        PaymentResponseParams params = new Gson().fromJson(data, PaymentResponseParams.class);
        if (params == null) {
            return;
        }
        Map<NhAnalyticsEventParam, Object> props = new HashMap<>();
        if (!CommonUtils.isNullOrBlank(params.getPaymentMethod())) {
            props.put(PaymentEventParam.PAYMENT_METHOD, params.getPaymentMethod());
        }
        if (!CommonUtils.isNullOrBlank(params.getPaymentEntity())) {
            props.put(PaymentEventParam.PAYMENT_ENTITY, params.getPaymentEntity());
        }
        if (!CommonUtils.isNullOrBlank(params.getAmountPaid())) {
            props.put(PaymentEventParam.AMOUNT_PAID, params.getAmountPaid());
        }
        if (!CommonUtils.isNullOrBlank(params.getPaymentId())) {
            props.put(PaymentEventParam.PAYMENT_ID, params.getPaymentId());
        }

        if (!CommonUtils.isNullOrBlank(params.getPromoIds())) {
            props.put(PaymentEventParam.PROMO_IDS, params.getPromoIds());
        }

        // paymentType must be non-null whenever item IDs are present, since equalsIgnoreCase is
        // called on it only after the blank check passes. Example: "Step" puts the IDs under
        // STEP_IDS and "UNIT" puts them under UNIT_IDS. Any other value, such as "course", leaves
        // them out of the map.
        if (!CommonUtils.isNullOrBlank(params.getItemIds()) && paymentType.equalsIgnoreCase(STEP)) {
            props.put(PaymentEventParam.STEP_IDS, params.getItemIds());
        }

        if (!CommonUtils.isNullOrBlank(params.getItemIds()) && paymentType.equalsIgnoreCase(UNIT)) {
            props.put(PaymentEventParam.UNIT_IDS, params.getItemIds());
        }

        if (!CommonUtils.isNullOrBlank(params.getEmailId())) {
            props.put(PaymentEventParam.EMAIL_ID, params.getEmailId());
            props.put(PaymentEventParam.EMAIL_ENTERED, YES);
        } else {
            props.put(PaymentEventParam.EMAIL_ENTERED, NO);
        }

        if (!CommonUtils.isNullOrBlank(params.getMobileNumber())) {
            props.put(PaymentEventParam.MOBILE_NUMBER, params.getMobileNumber());
        }
        if (!CommonUtils.isNullOrBlank(params.getOrderId())) {
            props.put(PaymentEventParam.ORDER_ID, params.getOrderId());
        }
        AnalyticsClient.logEvent(PaymentEvent.PAYMENT_SUCCESSFUL, NhAnalyticsEventSection.PRIVOVAN, props);
    }

    /**
     * Reads the same start-parameter payload as trackPaymentStart and adds an optional page load
     * duration. Blank or null-parsing data returns early and leaves the stored start time
     * untouched.
     */
    public static void trackPaymentLoaded(String paymentType, String data) {
        if (CommonUtils.isNullOrBlank(data)) {
            return;
        }
        Gson gson = new Gson();
        PaymentStartParameters params = gson.fromJson(data, PaymentStartParameters.class);
        if (params == null) {
            return;
        }
        Map<NhAnalyticsEventParam, Object> props = new HashMap<>();
        if (!CommonUtils.isNullOrBlank(params.getPaymentMethods())) {
            props.put(PaymentEventParam.PAYMENT_METHODS, params.getPaymentMethods());
        }
        if (!CommonUtils.isNullOrBlank(params.getPaymentEntities())) {
            props.put(PaymentEventParam.PAYMENT_ENTITIES, params.getPaymentEntities());
        }
        if (!CommonUtils.isNullOrBlank(params.getAmountPayable())) {
            props.put(PaymentEventParam.AMOUNT_PAYABLE, params.getAmountPayable());
        }
        if (!CommonUtils.isNullOrBlank(params.getPaymentId())) {
            props.put(PaymentEventParam.PAYMENT_ID, params.getPaymentId());
        }
        if (!CommonUtils.isNullOrBlank(params.getOrderId())) {
            props.put(PaymentEventParam.ORDER_ID, params.getOrderId());
        }
        if (!CommonUtils.isNullOrBlank(params.getPromoIds())) {
            props.put(PaymentEventParam.PROMO_IDS, params.getPromoIds());
        }
        if (!CommonUtils.isNullOrBlank(params.getItemIds())) {
            props.put(PaymentEventParam.SKU_IDS, params.getItemIds());
        }
        if (!CommonUtils.isNullOrBlank(params.getEmailId())) {
            props.put(PaymentEventParam.EMAIL_ID, params.getEmailId());
            props.put(PaymentEventParam.EMAIL_ENTERED, YES);
        } else {
            props.put(PaymentEventParam.EMAIL_ENTERED, NO);
        }
        if (!CommonUtils.isNullOrBlank(params.getMobileNumber())) {
            props.put(PaymentEventParam.MOBILE_NUMBER, params.getMobileNumber());
        }
        // A stored value of zero or below counts as no start time and adds no duration. Example: a
        // stored 10,000 and a current time of 12,500 give PAYMENT_PAGE_LOAD_TIME = 2,500 ms, put
        // in the map as a long rather than a string.
        long pageStartTime =PreferenceStore.getLong(GenericAppStatePreference.PAYMENT_PAGE_START_TIME.getKey());
        if (pageStartTime > 0) {
            long pageLoadTime = System.currentTimeMillis() - pageStartTime;
            props.put(PaymentEventParam.PAYMENT_PAGE_LOAD_TIME,pageLoadTime);
        }
        AnalyticsClient.logEvent(PaymentEvent.PAYMENT_LOADED, NhAnalyticsEventSection.PRIVOVAN, props);
        // The start time is cleared after every logged load, whether or not a duration was added,
        // so the same start time is not measured against twice.
        PreferenceStore.removeKey(GenericAppStatePreference.PAYMENT_PAGE_START_TIME.getKey());
    }

    /**
     * Stores the referrer on the shared NhAnalyticsAppState instance. No payment event is logged
     * here.
     */
    public static void trackReferrer(NhAnalyticsReferrer referrer){
        NhAnalyticsAppState.getInstance().setReferrer(referrer);
    }
}
