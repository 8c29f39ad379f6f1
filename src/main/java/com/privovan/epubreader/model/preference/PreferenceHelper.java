/*
 * Static helpers that store and read single String and int values in Android SharedPreferences.
 * Each call opens a private preferences file named after the key and keeps the value under that
 * same key, so each key lives in its own file.
 */
package com.privovan.epubreader.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public PreferenceHelper() {
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is written, unlike apply.
        editor.commit();
    }

    public  static  String getString(Context context, String key)
    {
        // A missing key reads as an empty string.
        return getStringWithDefault(context, key, "");
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key has no stored entry; reading a key that was stored as a
     * String throws ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }
}
