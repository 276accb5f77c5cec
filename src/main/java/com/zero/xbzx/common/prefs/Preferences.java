/*
 * Typed get and put access to one named SharedPreferences file, with one shared instance per file
 * name. Each call goes through ProxyPrefsStore to SharedPrefsStore, which reads and writes the
 * platform SharedPreferences. getInstance creates and caches instances under a lock, while the
 * public constructor makes an uncached one.
 */
package com.zero.xbzx.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zero.xbzx.AppContext;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * 使用SharedPreferences保存一对key-value配置数据
 * 可以使用本类来获取SharedPreferences提供的getXXX服务,
 */
public class Preferences {
    /**
     * Keyed by file name and guarded by synchronizing on the map itself in getInstance.
     */
    private final static Map<String, Preferences> instances = new LinkedHashMap<>(10);

    private ProxyPrefsStore store;

    public Preferences(Context context, String filename, boolean safeAccess) {
        store = new ProxyPrefsStore(context, filename, safeAccess);
    }

    public static Preferences getInstance(String name) {
        // The lock makes check-then-create atomic, so two threads asking for the same name get the
        // same instance.
        synchronized (instances) {
            Preferences p = instances.get(name);
            if (p != null) {
                return p;
            }
            // AppContext must already hold a context before the first request for any name.
            final Context context = AppContext.getInstance().getContext();
            p = new Preferences(context, name, true);
            instances.put(name, p);
            return p;
        }
    }

    /*
     * 清除所有数据
     */
    public void clear() {
        store.clear();
    }

    /*
     * 同SharedPreferences.getLong
     */
    public long getLong(String key, long defaultValue) {
        // get casts the stored value unchecked. A key written with another type, such as putInt,
        // throws ClassCastException here instead of returning the default.
        return store.get(key, defaultValue);
    }

    /*
     * 同SharedPreferences.getString
     */
    public String getString(String key, String defaultValue) {
        // Like the other getters here, returns the default only when the key is absent.
        return store.get(key, defaultValue);
    }

    /*
     * 同SharedPreferences.getBoolean
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return store.get(key, defaultValue);
    }

    /*
     * 同SharedPreferences.getInt
     */
    public int getInt(String key, int defaultValue) {
        return store.get(key, defaultValue);
    }

    /*
     * 同SharedPreferences.putLong
     */
    public void putLong(String key, long value) {
        // Writes are handed to SharedPreferences.Editor.apply, so they reach disk asynchronously.
        store.put(key, value);
    }

    /*
     * 同SharedPreferences.putString
     */
    public void putString(String key, String value) {
        store.put(key, value);
    }

    /*
     * 同SharedPreferences.putBoolean
     */
    public void putBoolean(String key, boolean value) {
        store.put(key, value);
    }

    /*
     * 同SharedPreferences.putInt
     */
    public void putInt(String key, int value) {
        store.put(key, value);
    }

    public void remove(String key) {
        store.remove(key);
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        store.registerListener(listener);

    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        store.unregisterListener(listener);

    }

}
