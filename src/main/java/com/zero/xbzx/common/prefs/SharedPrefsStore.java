/*
 * Stores values in a private SharedPreferences file, choosing the typed editor call from each
 * value's runtime type and reading values back through the full map.
 */
package com.zero.xbzx.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 *
 * @description 使用SharedPreferences保存一对key-value配置数据
 */
class SharedPrefsStore implements PrefsStore {

    private SharedPreferences prefs;

    SharedPrefsStore(Context context, String filename) {
        prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /*
     * @description 按值的类型写入SharedPreferences
     */
    @Override
    public <T> void put(String key, T value) {

        SharedPreferences.Editor editor = prefs.edit();
        // The instanceof chain picks the editor method. A value of any other type, or null, writes
        // nothing, though apply still runs.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);

        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);

        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);

        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);

        } else if (value instanceof Set) {
            // A Set is stored as a string set, with its elements taken to be Strings without
            // checking.
            editor.putStringSet(key, (Set<String>) value);

        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        editor.apply();

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key, T defaultValue) {
        // An absent key gives the default. A present value is returned with an unchecked cast, so
        // a stored type that does not match only fails when the caller converts the result.
        final Map<String, ?> map = prefs.getAll();
        Object data = map.get(key);
        if (data == null) {
            return defaultValue;
        }
        return (T) map.get(key);

    }

    @Override
    public void clear() {
        // commit writes synchronously, unlike put and remove, which use apply.
        prefs.edit().clear().commit();
    }

    @Override
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    @Override
    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

}
