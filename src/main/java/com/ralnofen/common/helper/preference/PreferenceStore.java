package com.ralnofen.common.helper.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.StringUtils;

/**
 * Class provides an abstraction for preference usage.
 *
 */
public class PreferenceStore {
    public static boolean isPresent(PreferenceKey key) {
        final PreferenceType type = key.getPreferenceType();
        if (type != null) {
            Context applicationContext = CommonUtils.getApplication();
            final String prefName = type.getFileName();
            final String keyStr = key.getKey();
            return applicationContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).contains(keyStr);
        }
        return false;
    }

    /**
     * Uses the key info to put the value
     * @param prefKey prefKey
     * @param value value
     */
    public static void putPreference(final PreferenceKey prefKey, final Object value) {
        putValue(prefKey.getPreferenceType(), prefKey.getKey(), value);
    }

    /**
     * Puts value depending on the value type. Uses the key as the preference name if the type is null
     *
     * @param type type
     * @param key key
     * @param value value
     */
    private static void putValue(final PreferenceType type, final String key, final Object value) {
        final String prefName = (type != null) ? type.getFileName() : key;
        final SharedPreferences.Editor editor = CommonUtils.getApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, value.toString());
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            final Boolean booleanVal = StringUtils.parseBooleanOrDefault(value.toString(), (Boolean) null);
            if (booleanVal != null) {
                editor.putBoolean(key, booleanVal);
            }
        }
        editor.commit();
    }

    /**
     * Puts a string value in the given key, in the preference group named after the key
     *
     * @param key key
     * @param value value
     */
    public static void putString(final String key, final String value) {
        putValue(null, key, value);
    }

    /**
     * Puts a string value under the preference key, in the key's preference group
     *
     * @param prefKey prefKey
     * @param value value
     */
    public static void putString(final PreferenceKey prefKey, final String value) {
        putPreference(prefKey, value);
    }

    /**
     * Puts a integer value in the given key, in the preference group named after the key
     *
     * @param key key
     * @param value value
     */
    public static void putInt(final String key, final int value) {
        putValue(null, key, value);
    }

    /**
     * Puts a long value in the given key, in the preference group named after the key
     *
     * @param key key
     * @param value value
     */
    public static void putLong(final String key, final long value) {
        putValue(null, key, value);
    }


    @SuppressWarnings("unchecked")
    public static <T> T getPreference(PreferenceKey prefKey, T defValue) {
        return (T) getValue(prefKey.getPreferenceType(), prefKey.getKey(), defValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(final PreferenceType type, final String key, final T defValue) {
        final String prefName = (type != null) ? type.getFileName() : key;
        SharedPreferences sharedPreferences = CommonUtils.getApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        T result;
        if (defValue instanceof String) {
            result = (T) sharedPreferences.getString(key, defValue.toString());
        } else if (defValue instanceof Integer) {
            result = (T) (Integer) sharedPreferences.getInt(key, StringUtils.parseIntOrDefault(defValue.toString(), -1));
        } else if (defValue instanceof Long) {
            result = (T) (Long) sharedPreferences.getLong(key, StringUtils.parseLongOrDefault(defValue.toString(), -1L));
        } else if (defValue instanceof Boolean) {
            result = (T) (Boolean) sharedPreferences.getBoolean(key, StringUtils.parseBooleanOrDefault(defValue.toString(), (Boolean) null));
        } else {
            result = defValue;
        }
        return result;
    }

    /**
     * Gets a string value for the given key, from the preference group named after the key
     * @param key key
     * @return string preference value. "" if not found.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * Gets a string value for the given key, from the preference group named after the key
     *
     * @param key key
     * @return string preference value. defValue if not found.
     */
    public static String getString(String key, String defValue) {
        return getValue(null, key, defValue);
    }

    /**
     * Gets a string value for the preference key, from the key's preference group
     *
     * @param prefKey prefKey
     * @return string preference value. defValue if not found.
     */
    public static String getString(PreferenceKey prefKey, String defValue) {
        return getPreference(prefKey, defValue);
    }

    /**
     * Gets a long value for the given key, from the preference group named after the key
     *
     * @param key key
     * @return long preference value. Long.Min.Value if not found.
     */
    public static long getLong(String key) {
        return getLong(key, Long.MIN_VALUE);
    }

    public static long getLong(String key, long defaultValue) {
        return getValue(null, key, defaultValue);
    }

    public static void removeKey(String prefKey) {
        removeValue(prefKey, null);
    }

    public static void removePreference(PreferenceKey prefKey) {
        removeValue(prefKey.getKey(), prefKey.getPreferenceType());
    }

    private static void removeValue(final String key, final PreferenceType type) {
        final String prefName = (type != null) ? type.getFileName() : key;
        final SharedPreferences.Editor editor = CommonUtils.getApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }
}
