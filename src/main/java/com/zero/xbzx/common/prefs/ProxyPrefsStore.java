/*
 * Passes each PrefsStore call unchanged to a SharedPrefsStore for the given file, adding no
 * behaviour of its own.
 */
package com.zero.xbzx.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * @description 代理模式，转发给SharedPrefsStore
 */
class ProxyPrefsStore implements PrefsStore {

    private PrefsStore delegate;

    ProxyPrefsStore(Context context, String filename, boolean safeAccess) {
        // The delegate is always a SharedPrefsStore opened on the given file name.
        delegate = new SharedPrefsStore(context, filename);
    }

    @Override
    public <T> void put(String key, T value) {
        delegate.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key, T defaultValue) {
        // T passes straight through, so the type the caller expects decides the unchecked cast
        // done in SharedPrefsStore.get.
        return delegate.get(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void clear() {
        delegate.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        delegate.registerListener(listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void remove(String key) {
        delegate.remove(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        delegate.unregisterListener(listener);
    }

}
