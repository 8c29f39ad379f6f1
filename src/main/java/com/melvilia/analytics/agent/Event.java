/*
 * Holds one analytics event and converts it to and from a Gson JsonObject, the form that is stored
 * and sent. A caller builds it with the package constructor, adds properties, common params and
 * extras, then calls getPayload. fromJson rebuilds an event from such a payload and keeps the
 * values as JsonElements, which toJsonTree writes back as they were.
 */
package com.melvilia.analytics.agent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One beacon event: type and sub-type, the client id (the app key), the time it was made, its
 * properties, the common params and any client extras. getPayload() is its stored and sent JSON.
 */
class Event {

    private final String type;
    private final String subType;
    private final long time;
    private String clientId;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private Map<String, Object> commonParams;
    private Object clientExtras;

    Event(String type, String appKey, String subType) {
        // The time is stamped when the event is built, not when it is stored or sent.
        this(type, appKey, subType, Utils.currentTimeMillis());
    }

    private Event(String type, String clientId, String subType, long time) {
        this.type = type;
        this.clientId = clientId;
        this.subType = subType;
        this.time = time;
    }

    void putProperties(Map<String, Object> values) {
        properties.putAll(values);
    }

    void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    Map<String, Object> getProperties() {
        return properties;
    }

    void setClientExtras(List<Map<String, Object>> clientExtras) {
        this.clientExtras = clientExtras;
    }

    /**
     * Keeps a copy, so later changes to the common params do not reach this event.
     */
    void setCommonParams(Map<String, Object> params) {
        // The map from CommonParams is a Collections.synchronizedMap. Copying it iterates the map,
        // and iteration must hold the map's own lock, or a concurrent put can throw
        // ConcurrentModificationException.
        synchronized (params) {
            commonParams = new LinkedHashMap<>(params);
        }
    }

    void setClientId(String clientId) {
        this.clientId = clientId;
    }

    Object getPayload() {
        JsonObject payload = new JsonObject();
        payload.addProperty("event_type", type);
        payload.addProperty("event_sub_type", subType);
        payload.addProperty("client_id", clientId);
        payload.addProperty("event_time", time);
        payload.add("properties", Utils.toJsonTree(properties));
        // Keys for null fields are left out. fromJson checks has(), so an absent key reads back as
        // null.
        if (commonParams != null) {
            payload.add("common_params", Utils.toJsonTree(commonParams));
        }
        if (clientExtras != null) {
            payload.add("client_extras", Utils.toJsonTree(clientExtras));
        }
        return payload;
    }

    /**
     * Reads back a payload made by getPayload().
     */
    static Event fromJson(Object json) {
        // The payload must be a JsonObject with event_time and properties. Otherwise the cast,
        // getAsLong or the loop throws.
        JsonObject payload = (JsonObject) json;
        Event event = new Event(string(payload, "event_type"), string(payload, "client_id"),
                string(payload, "event_sub_type"), payload.get("event_time").getAsLong());
        for (Map.Entry<String, JsonElement> entry : payload.getAsJsonObject("properties").entrySet()) {
            event.properties.put(entry.getKey(), entry.getValue());
        }
        if (payload.has("common_params")) {
            event.commonParams = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : payload.getAsJsonObject("common_params").entrySet()) {
                event.commonParams.put(entry.getKey(), entry.getValue());
            }
        }
        if (payload.has("client_extras")) {
            // The extras stay a JsonElement here rather than becoming a List. getPayload writes
            // them out unchanged.
            event.clientExtras = payload.get("client_extras");
        }
        return event;
    }

    private static String string(JsonObject payload, String key) {
        JsonElement value = payload.get(key);
        // A missing key and a JSON null both give null. For example, a null subType is written by
        // addProperty as JSON null and read back as null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
