/*
 * Converts a map keyed by analytics event parameters into plain string-keyed maps: one filtered
 * and stringified for the Flurry client, one unfiltered with the raw values. For null input, both
 * methods return a fresh empty map. Both key entries by each parameter's getName(), so two
 * parameters that share a name overwrite each other in iteration order.
 */
package com.ralnofen.analytics.client;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

import java.util.HashMap;
import java.util.Map;

public class AttributeFilter {

    public static Map<String, String> toFlurryAttributes(Map<NhAnalyticsEventParam, ? extends Object> nhAttributes) {

        Map<String, String> attributes;
        if (nhAttributes == null) {
            attributes = new HashMap<>();
        } else {
            attributes = new HashMap<>();
            for (Map.Entry<NhAnalyticsEventParam, ? extends Object> entry : nhAttributes.entrySet()) {
                // Parameters whose isFlurry() is false are dropped entirely. For example,
                // PRIMARY_LANGUAGE is kept but SECONDARY_LANGUAGE is skipped.
                if (!entry.getKey().isFlurry()) {
                    continue;
                }

                // A null value is kept as a null entry rather than skipped or turned into text.
                if(entry.getValue() == null) {
                    attributes.put(entry.getKey().getName(), null);
                } else if (entry.getValue() instanceof Number) {
                    attributes.put(entry.getKey().getName(), entry.getValue() + "");
                } else if (entry.getValue() instanceof Boolean) {
                    attributes.put(entry.getKey().getName(), Boolean.toString((boolean) entry.getValue()));
                } else {
                    attributes.put(entry.getKey().getName(), "" + entry.getValue().toString());
                }
            }
        }
        return attributes;
    }

    /**
     * Keeps every entry with its original value object and does no isFlurry filtering. Only the
     * key is swapped for its name.
     */
    public static Map<String, Object> toNamedParams(Map<NhAnalyticsEventParam, ? extends Object> nhAttributes) {
        Map<String, Object> namedParams;

        if (nhAttributes == null) {
            namedParams = new HashMap<>();
        } else {
            namedParams = new HashMap<>();
            for (Map.Entry<NhAnalyticsEventParam, ? extends Object> entry : nhAttributes.entrySet()) {
                namedParams.put(entry.getKey().getName(), entry.getValue());
            }
        }
        return namedParams;
    }
}
