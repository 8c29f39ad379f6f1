package com.ralnofen.payment.util;

import com.google.gson.JsonObject;

/**
 * Builds the payload that the cart page is opened with
 */
public class PaymentPayloadBuilder {

    /**
     * @return a JSON object holding the session payload and the environment name
     */
    public static String buildPayload(String sessionPayload, String envName) {
        JsonObject payload = new JsonObject();
        payload.addProperty("sessionPayload", sessionPayload);
        payload.addProperty("environment", envName);
        return payload.toString();
    }
}
