package com.zero.xbzx.common.prefs;

import android.content.SharedPreferences;

/*
 * key-value配置存储接口
 */
 interface PrefsStore{

    <T> void put(String key, T value);

    <T> T get(String key, T defaultValue);

    /**
     * An implementation holds the key-value pairs of one named file. get returns the default
     * value for an absent key.
     */
    void clear();

    void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void remove(String key);

    void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

}
