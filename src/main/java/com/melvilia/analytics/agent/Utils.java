package com.melvilia.analytics.agent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/**
 * Clock and JSON helpers of the agent. JSON trees are Gson elements, which keep numbers as
 * written when an event is read back and stored again.
 */
class Utils {

    private static final Gson gson = new GsonBuilder().serializeNulls().create();

    static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The batch as a JSON array of its events.
     */
    static String serializeBatch(EventBatch batch) {
        JsonArray events = new JsonArray();
        for (EventRecord record : batch.getRecords()) {
            events.add(JsonParser.parseString(record.getJson()));
        }
        return events.toString();
    }

    static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    static Object parseJson(byte[] json) {
        return JsonParser.parseString(new String(json, Charset.forName("UTF-8")));
    }

    static JsonElement toJsonTree(Object object) {
        return gson.toJsonTree(object);
    }
}
