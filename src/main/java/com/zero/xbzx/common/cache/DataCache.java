package com.zero.xbzx.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory values handed from one screen to another for the life of the process.
 */
public final class DataCache {

    private static final Map<String, Object> CACHE = new HashMap<>();

    private DataCache() {
    }

    public static synchronized void put(String key, Object value) {
        CACHE.put(key, value);
    }

    /**
     * Null when nothing was put under the key.
     */
    public static synchronized Object get(String key) {
        return CACHE.get(key);
    }
}
