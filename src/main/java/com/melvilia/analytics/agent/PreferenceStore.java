package com.melvilia.analytics.agent;

import android.content.Context;

/**
 * init must run before get or put, otherwise appContext is null. apply
 * writes to disk asynchronously, but the new value is readable at once.
 */
class PreferenceStore {
    private static Context appContext;
    private static String prefsName;


    public static synchronized void init(Context context, String prefsName) {
        PreferenceStore.appContext = context;
        PreferenceStore.prefsName = prefsName;
    }


    public static boolean getBoolean(String key, boolean defaultValue) {
       return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);

    }

    public static void putBoolean(String key, boolean val) {
      appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, val)
                .apply();

    }
}
