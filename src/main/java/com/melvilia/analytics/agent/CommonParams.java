package com.melvilia.analytics.agent;

import android.os.Build;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params sent with every event: the platform, and whatever the app adds to getParams().
 */
public class CommonParams {

    private static final CommonParams instance = new CommonParams();

    private final Map<String, Object> params =
            Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    private CommonParams() {
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
    }

    public static CommonParams getInstance() {
        return instance;
    }

    /**
     * The live map; events copy it when they are built.
     */
    public Map<String, Object> getParams() {
        return params;
    }
}
