/*
 * Holds cookies in a map keyed by name, domain and path, so saving a cookie replaces any older one
 * with the same key. Each operation locks the instance. Loading filters by URL and drops expired
 * cookies during the same scan. getMemoryCookieStore returns a lazily created shared instance,
 * while the public default constructor lets SPCookieStore keep its own separate cache.
 */
package com.zero.xbzx.common.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies for the life of the process, keyed by name, domain and path.
 */
public class MemoryCookieStore implements CookieStore {

    private static volatile MemoryCookieStore instance;

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public static MemoryCookieStore getMemoryCookieStore() {
        if (instance == null) {
            synchronized (MemoryCookieStore.class) {
                if (instance == null) {
                    instance = new MemoryCookieStore();
                }
            }
        }
        return instance;
    }

    static String keyOf(Cookie cookie) {
        // For name "sid", domain "d" and path "/p", this gives "sid@d/p".
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> iterator = cookies.values().iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            // Expired cookies are removed only here, during a load. A cookie saved already expired
            // stays in the map until the next load.
            if (cookie.expiresAt() < now) {
                iterator.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            cookies.put(keyOf(cookie), cookie);
        }
    }

    @Override
    public synchronized void removeAllCookie() {
        cookies.clear();
    }
}
